package kd.bos.isc.util.dt;

/**
 * Value conversions.
 */
public final class D {
    private D() {
    }

    /**
     * The value as a String; null stays null.
     */
    public static String s(Object value) {
        return value == null ? null : value.toString();
    }
}
