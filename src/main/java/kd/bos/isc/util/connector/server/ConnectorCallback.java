package kd.bos.isc.util.connector.server;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import kd.bos.isc.util.err.CommonError;

/**
 * 连接器的配置：connector.ini（系统属性connector.ini给出路径，默认为当前目录下的connector.ini）
 */
public class ConnectorCallback {

    /**
     * @return 连接器为数据中心服务的集成云，即键&lt;dataCenter&gt;.isc_hub的值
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
