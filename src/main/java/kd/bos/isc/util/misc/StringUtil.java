package kd.bos.isc.util.misc;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class StringUtil {
    private StringUtil() {
    }

    /**
     * Joins the items with commas.
     */
    public static String join(String[] items) {
        return String.join(",", items);
    }

    /**
     * The stack trace of the exception.
     */
    public static String toString(Throwable e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
