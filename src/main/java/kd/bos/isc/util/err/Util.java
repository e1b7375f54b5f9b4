/*
 * Resolves the code and the formatted text for a bundle entry through three SingletonContainer
 * factories. For a code, errorCodes takes the entry's bundle interface, errorBundles reflects over
 * that interface's public static Entry fields and maps each field's value to "FIELD@SimpleName",
 * and the entry is then looked up in that map. For text, errorMessages parses the localized
 * template into a Format, which translate fills with the parameters. Failures here raise
 * CodingError entries, whose own codes come through the same path.
 */
package kd.bos.isc.util.err;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import kd.bos.isc.util.data.SingletonContainer;
import kd.bos.isc.util.format.Format;

/**
 * 错误辅助
 */
class Util {
    /**
     * 根据错误条目，生成完整的错误描述信息
     *
     * @param e 错误条目
     * @param params 错误中的参数
     * @return 错误描述信息
     */
    static String transfer(ResourceBundle.Entry e, String... params) {
        // The key is the localized template string, not the entry, so entries with identical text
        // use the same key.
        Format format = errorMessages.get(e.getMessage());
        return format.translate(params);
    }

    /**
     * 根据错误条目，返回错误条目的错误代码
     *
     * @param e 错误条目
     * @return 错误条目的错误代码
     */
    static String getCode(ResourceBundle.Entry e) {
        return errorCodes.get(e);
    }

    /**
     * 根据错误条目，返回错误条目的错误代码
     */
    private static SingletonContainer<ResourceBundle.Entry, String> errorCodes =
            new SingletonContainer<>(new SingletonContainer.Factory<ResourceBundle.Entry, String>() {
                @Override
                public String create(ResourceBundle.Entry err) {
                    Class<? extends ResourceBundle> bundle = err.getErrorBundle();
                    // Entry does not override equals or hashCode, so the lookup matches only the
                    // very instance stored in the bundle's field; an Entry built elsewhere gets
                    // null and falls through to ERROR_ENTRY_NOT_FOUND.
                    String code = errorBundles.get(bundle).get(err);
                    if (code != null) return code;
                    throw CodingError.ERROR_ENTRY_NOT_FOUND.create(bundle.getName(), err.getMessage());
                }
            });

    /**
     * 根据错误类（即错误集合），返回一个错误条目与代码的映射表
     */
    private static SingletonContainer<Class<?>, Map<ResourceBundle.Entry, String>> errorBundles =
            new SingletonContainer<>(new SingletonContainer.Factory<Class<?>, Map<ResourceBundle.Entry, String>>() {
                @Override
                public Map<ResourceBundle.Entry, String> create(Class<?> errorBundle) {
                    Field[] fields = errorBundle.getFields();
                    Map<ResourceBundle.Entry, String> map = new HashMap<>(fields.length);
                    String bundle = errorBundle.getSimpleName();
                    for (Field field : fields) {
                        int m = field.getModifiers();
                        if (Modifier.isPublic(m)
                                && Modifier.isStatic(m)
                                && ResourceBundle.Entry.class.isAssignableFrom(field.getType())) {
                            try {
                                ResourceBundle.Entry e = (ResourceBundle.Entry) field.get(null);
                                // For example, field WSDL_ERROR in CommonError yields the code
                                // WSDL_ERROR@CommonError.
                                map.put(e, field.getName() + "@" + bundle);
                            } catch (Exception err) {
                                // If any one field cannot be read, the whole bundle fails with
                                // INVALID_ERROR_BUNDLE, which names the bundle's full class name.
                                throw CodingError.INVALID_ERROR_BUNDLE.create(err, errorBundle.getName());
                            }
                        }
                    }
                    return map;
                }
            });

    /**
     * 根据错误信息模板，返回解析后的格式
     */
    private static SingletonContainer<String, Format> errorMessages =
            new SingletonContainer<>(new SingletonContainer.Factory<String, Format>() {
                @Override
                public Format create(String template) {
                    try {
                        return Format.parse(template, new HashMap<>());
                    } catch (Exception e) {
                        throw CodingError.INVALID_ERROR_MSG.create(e, template);
                    }
                }
            });

}
