package kd.bos.isc.util.connector.server;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import kd.bos.isc.util.err.CommonError;

/**
 * The connector's settings: connector.ini, at the path in system property connector.ini, else in
 * the working directory.
 */
public class ConnectorCallback {

    /**
     * @return the hub that the connector serves for the data center, key &lt;dataCenter&gt;.isc_hub
     */
    public static String getIscHub(String dataCenter) {
        Properties ini = new Properties();
        try (InputStream in = new FileInputStream(System.getProperty("connector.ini", "connector.ini"))) {
            ini.load(in);
        } catch (IOException e) {
            throw CommonError.INPUT_READER_FAILURE.wrap(e);
        }
        return ini.getProperty(dataCenter + ".isc_hub");
    }
}
