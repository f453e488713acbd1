/*
 * Keeps the rejected value, the expected type and an optional schema url that takes the place of
 * the inherited feature code.
 */
package uk.co.mivotor.seospider.structured.data.validation.issue;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

import uk.co.mivotor.seospider.structured.data.validation.StructuredDataValidationFeature;

/** A value not of the data type the property expects. */
public class DatatypeIssue extends ValidationIssue {

    private final String schemaUrl;
    private final String value;
    private final String expected;

    public DatatypeIssue(StructuredDataValidationFeature feature, String focusNode, List<String> paths, String schemaUrl,
            String value, String expected, StructuredDataIssueSeverity severity) {
        super(feature, focusNode, paths, severity);
        this.schemaUrl = schemaUrl;
        this.value = value;
        this.expected = expected;
    }

    @Override
    public String getMessage() {
        // With value "abc" and expected "Number", this gives "Invalid value 'abc', expected
        // Number". A null value prints as "null".
        return "Invalid value '" + value + "', expected " + expected;
    }

    @Override
    public String getFeatureCode() {
        // A null or empty schemaUrl falls back to the base class's code. Otherwise the schema url
        // is the code.
        return StringUtils.isEmpty(schemaUrl) ? super.getFeatureCode() : schemaUrl;
    }
}
