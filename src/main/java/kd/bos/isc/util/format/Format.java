package kd.bos.isc.util.format;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 消息格式：模板中的#{n}代表第n个参数（从0开始），其余文字原样输出
 */
public final class Format {
    // 文字为String，参数位置为Integer
    private final List<Object> parts;

    private Format(List<Object> parts) {
        this.parts = parts;
    }

    /**
     * 解析模板，已解析的格式按模板文字存放在map中并复用。
     * 不能解析的模板（如未闭合的#{、#{}中不是数字）抛出IllegalArgumentException。
     */
    public static Format parse(String template, Map<String, Format> map) {
        Format format = map.get(template);
        if (format == null) {
            format = new Format(split(template));
            map.put(template, format);
        }
        return format;
    }

    private static List<Object> split(String template) {
        List<Object> parts = new ArrayList<>();
        int from = 0;
        for (int start = template.indexOf("#{"); start >= 0; start = template.indexOf("#{", from)) {
            int end = template.indexOf('}', start);
            if (end < 0) {
                throw new IllegalArgumentException("unclosed #{ at " + start + ": " + template);
            }
            String index = template.substring(start + 2, end);
            if (index.isEmpty() || !index.chars().allMatch(Character::isDigit)) {
                throw new IllegalArgumentException("#{" + index + "} is not a parameter index: " + template);
            }
            parts.add(template.substring(from, start));
            parts.add(Integer.valueOf(index));
            from = end + 1;
        }
        parts.add(template.substring(from));
        return parts;
    }

    /**
     * 缺少的参数输出为空
     */
    public String translate(String... params) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            if (part instanceof Integer) {
                int n = (Integer) part;
                if (params != null && n < params.length) {
                    sb.append(params[n]);
                }
            } else {
                sb.append((String) part);
            }
        }
        return sb.toString();
    }
}
