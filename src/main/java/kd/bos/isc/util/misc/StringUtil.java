package kd.bos.isc.util.misc;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class StringUtil {
    private StringUtil() {
    }

    /**
     * 以逗号连接
     */
    public static String join(String[] items) {
        return String.join(",", items);
    }

    /**
     * 异常的堆栈文字
     */
    public static String toString(Throwable e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
