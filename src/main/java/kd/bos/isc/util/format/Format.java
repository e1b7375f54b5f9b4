package kd.bos.isc.util.format;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A message format: #{n} in the template stands for params[n], all other text is kept as it is.
 */
public final class Format {
    // text as String, parameter positions as Integer
    private final List<Object> parts;

    private Format(List<Object> parts) {
        this.parts = parts;
    }

    /**
     * Parses the template, keeping parsed formats in the map by their template.
     * A template it cannot read (an unclosed #{, or no number inside #{}) throws
     * IllegalArgumentException.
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
     * A missing parameter gives empty text.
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
