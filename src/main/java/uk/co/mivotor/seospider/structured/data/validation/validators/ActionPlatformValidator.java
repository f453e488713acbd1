/*
 * Checks that a value names one of three action platforms after removing any prefix
 * SchemaOrgTypes.stripSchemaPrefix recognises; caseSensitive chooses equals or equalsIgnoreCase.
 */
package uk.co.mivotor.seospider.structured.data.validation.validators;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import uk.co.mivotor.seospider.structured.data.rdf.SchemaOrgTypes;

public class ActionPlatformValidator extends TypeValidator {
    private static final List<String> platforms = Arrays.asList(
        "DesktopWebPlatform",
        "AndroidPlatform",
        "IOSPlatform");

    ActionPlatformValidator() {
        super("ActionPlatform");
    }

    @Override
    public boolean matches(String value, boolean caseSensitive) {
        value = SchemaOrgTypes.stripSchemaPrefix(value);
        // With caseSensitive false, "iosplatform" matches "IOSPlatform"; with it true, only the
        // exact spelling passes.
        Predicate<String> predicate = caseSensitive ? value::equals : value::equalsIgnoreCase;
        return platforms.stream().anyMatch(predicate);
    }
}
