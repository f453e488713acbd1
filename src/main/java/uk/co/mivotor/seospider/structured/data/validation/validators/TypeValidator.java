/*
 * Base type for the registry's validators: the name forms the registry key and the default schema
 * URL, matches decides acceptance, and getDetail adds optional wording.
 */
package uk.co.mivotor.seospider.structured.data.validation.validators;

abstract class TypeValidator {
    private final String name;

    TypeValidator(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getSchemaUrl() {
        return "http://schema.org/" + name;
    }

    public String getDetail() {
        return "";
    }

    abstract boolean matches(String value, boolean caseSensitive);
}
