package kd.bos.isc.util.dt;

/**
 * 数据转换
 */
public final class D {
    private D() {
    }

    /**
     * 转为字符串，null仍为null
     */
    public static String s(Object value) {
        return value == null ? null : value.toString();
    }
}
