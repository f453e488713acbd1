package uk.co.mivotor.seospider.structured.data.validation.issue;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

import uk.co.mivotor.seospider.structured.data.validation.StructuredDataValidationFeature;

/**
 * One problem found when validating a structured data item: the validation feature it belongs
 * to, the item it was found on, the property paths it concerns, its severity and its message.
 * Issues with the same content are equal, so the same issue found on several pages counts once.
 */
public abstract class ValidationIssue {

    private final StructuredDataValidationFeature feature;
    private final String focusNode;
    private final List<String> propertyPaths;
    private final StructuredDataIssueSeverity severity;

    protected ValidationIssue(StructuredDataValidationFeature feature, String focusNode, List<String> propertyPaths,
            StructuredDataIssueSeverity severity) {
        this.feature = feature == null ? StructuredDataValidationFeature.NONE : feature;
        this.focusNode = focusNode == null ? "" : focusNode;
        this.propertyPaths = propertyPaths == null ? Collections.emptyList() : propertyPaths;
        this.severity = severity == null ? StructuredDataIssueSeverity.INFO : severity;
    }

    /** The text of the issue; empty when the issue only marks something (no value to show). */
    public abstract String getMessage();

    public String getDetails() {
        return getMessage();
    }

    public StructuredDataValidationFeature getFeature() {
        return feature;
    }

    public String getValidationType() {
        return feature.getLocalizedName();
    }

    /** The address of the documentation for the issue, empty when there is none. */
    public String getFeatureCode() {
        return StringUtils.defaultString(feature.getUrl());
    }

    public String getFocusNode() {
        return focusNode;
    }

    public List<String> getPropertyPaths() {
        return propertyPaths;
    }

    public StructuredDataIssueSeverity getSeverity() {
        return severity;
    }

    public boolean isError() {
        return severity == StructuredDataIssueSeverity.ERROR;
    }

    public boolean isWarning() {
        return severity == StructuredDataIssueSeverity.WARNING;
    }

    public boolean isInfo() {
        return severity == StructuredDataIssueSeverity.INFO;
    }

    public boolean isNotice() {
        return isInfo();
    }

    public boolean hasNoValues() {
        return StringUtils.isEmpty(getMessage());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ValidationIssue other = (ValidationIssue) o;
        return feature == other.feature && severity == other.severity && focusNode.equals(other.focusNode)
                && propertyPaths.equals(other.propertyPaths) && Objects.equals(getMessage(), other.getMessage());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getClass(), feature, severity, focusNode, propertyPaths, getMessage());
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + severity + ", " + getValidationType() + ", " + propertyPaths + ": " + getMessage() + "]";
    }

    /** The last part of a property path (its local name), for messages. */
    protected String propertyNames() {
        StringBuilder names = new StringBuilder();
        for (String path : propertyPaths) {
            if (names.length() > 0) {
                names.append(", ");
            }
            names.append(StringUtils.substringAfterLast(path.replace('#', '/'), "/").isEmpty() ? path
                    : StringUtils.substringAfterLast(path.replace('#', '/'), "/"));
        }
        return names.toString();
    }
}
