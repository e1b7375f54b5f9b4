/*
 * Turns one trigger's event rows into a service request, serializes it with Json and POSTs it to
 * the url registered for the hub, then checks the HTTP status. A failed connection surfaces as an
 * IOException such as ConnectException, which the tests show leaves rows for a repush. A non-2xx
 * answer raises an error that fails them.
 */
package kd.bos.isc.util.connector;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.util.List;
import java.util.Map;

import kd.bos.isc.util.connector.server.param.ServiceRequest;
import kd.bos.isc.util.err.CommonError;
import kd.bos.isc.util.misc.Json;

/**
 * The default pusher: POSTs the service request as JSON to the url of the hub's login info.
 */
public class RemoteEventPusher implements DataPusher {

    @Override
    public void push(Connection cn, String isc_hub, String trigger_type, String trigger_id, List<Map<String, Object>> data) throws IOException {
        // The trigger type string selects the request class; an unknown string makes
        // TriggerType.get throw IllegalArgumentException.
        ServiceRequest<?> request = EventBindingUtil.TriggerType.get(trigger_type).buildRequest(trigger_id, data);
        // getLoginInfo throws IscBizException when no login info was registered for this hub id.
        String url = EventBindingUtil.getLoginInfo(isc_hub).get("url");
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        try {
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            try (OutputStream out = http.getOutputStream()) {
                out.write(Json.toString(request).getBytes(StandardCharsets.UTF_8));
            }
            // Reading the status completes the exchange. Any code outside 200 to 299, such as 500,
            // raises UNKNOWN_SERVER_ERROR carrying the response body, the url and the code.
            int code = http.getResponseCode();
            if (code < 200 || code > 299) {
                throw CommonError.UNKNOWN_SERVER_ERROR.create(readText(http.getErrorStream()), url, String.valueOf(code));
            }
        } finally {
            http.disconnect();
        }
    }

    /**
     * getErrorStream may return null when the server sent no error body, which yields empty text
     * here.
     */
    private static String readText(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream input = in) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] bytes = new byte[4096];
            for (int n = input.read(bytes); n >= 0; n = input.read(bytes)) {
                buffer.write(bytes, 0, n);
            }
            return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
