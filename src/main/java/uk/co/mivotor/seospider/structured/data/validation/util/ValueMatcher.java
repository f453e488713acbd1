package uk.co.mivotor.seospider.structured.data.validation.util;

import org.apache.commons.lang3.StringUtils;

/**
 * Compares a value found in structured data with an allowed value of a list constraint. The
 * allowed values are usually full vocabulary addresses ("http://schema.org/InStock"), while pages
 * give them in either form, with http or https, so both are also compared by their simple form.
 */
public final class ValueMatcher {

    private ValueMatcher() {
    }

    public static boolean matches(String allowedValue, String value, boolean caseSensitive) {
        if (allowedValue == null || value == null) {
            return false;
        }
        return same(allowedValue, value, caseSensitive) || same(toSimpleValue(allowedValue), toSimpleValue(value), caseSensitive);
    }

    /**
     * The value without a literal's data type and, for an address, only its last part:
     * "http://schema.org/InStock" gives "InStock", "5"^^xsd:int gives "5".
     */
    public static String toSimpleValue(String value) {
        String simple = value;
        if (simple.contains("^^")) {
            simple = StringUtils.substringBefore(simple, "^^");
        }
        simple = StringUtils.removeEnd(StringUtils.removeStart(simple, "\""), "\"");
        if (simple.contains("://")) {
            String withoutEnd = StringUtils.removeEnd(simple, "/");
            int index = Math.max(withoutEnd.lastIndexOf('/'), withoutEnd.lastIndexOf('#'));
            if (index >= 0 && index < withoutEnd.length() - 1) {
                simple = withoutEnd.substring(index + 1);
            }
        }
        return simple;
    }

    private static boolean same(String a, String b, boolean caseSensitive) {
        return caseSensitive ? a.equals(b) : a.equalsIgnoreCase(b);
    }
}
