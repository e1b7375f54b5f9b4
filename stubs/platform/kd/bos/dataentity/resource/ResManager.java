/*
 * Stand-in for the platform's ResManager, which the program that loads this library provides.
 * It has no language packs: it gives back the default-language text as it is.
 */
package kd.bos.dataentity.resource;

public class ResManager {
    public static String loadKDString(String text, String key, String project, Object... args) {
        return text;
    }
}
