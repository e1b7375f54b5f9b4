package kd.bos.isc.util.misc;

import java.io.IOException;

import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.isc.util.err.CommonError;

/**
 * JSON through Jackson; an object is read as a Map, an array as a List.
 */
public final class Json {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private Json() {
    }

    public static String toString(Object value) {
        try {
            return MAPPER.writeValueAsString(value);
        } catch (IOException e) {
            throw CommonError.OUTPUT_WRITER_FAILURE.wrap(e);
        }
    }

    /**
     * Text that is not JSON throws.
     */
    public static Object toObject(String json) {
        try {
            return MAPPER.readValue(json, Object.class);
        } catch (IOException e) {
            throw CommonError.INPUT_READER_FAILURE.wrap(e);
        }
    }
}
