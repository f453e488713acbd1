/*
 * Holds one structured-data property's descriptive fields together with its validation issues. The
 * issues are ordered on construction so that issue i can be read by index for display, and any
 * index past the end gives an empty string.
 */
package seo.spider.ui.structureddata;

import java.util.Comparator;
import java.util.List;

import uk.co.mivotor.seospider.structured.data.validation.issue.ValidationIssue;

public class IssueSummary {
    private final String name;
    private final String type;
    private final String location;
    private final String description;
    private final String value;
    private final String reference;
    private final List<ValidationIssue> issues;

    public IssueSummary(String name, String type, String location, String description, String value, String reference,
        List<ValidationIssue> issues) {
        this.name = name;
        this.type = type;
        this.location = location;
        this.description = description;
        this.value = value;
        this.reference = reference;
        // The list is kept, not copied, and sorted in place, so the caller's list is reordered too
        // and must be modifiable.
        this.issues = issues;
        // sort issues by severity then details
        Comparator<ValidationIssue> c = Comparator.comparing(ValidationIssue::getSeverity)
            .thenComparing(Comparator.comparing(ValidationIssue::getDetails));
        // Sorts by the severity's natural order, then by details text; for example, two issues of
        // equal severity with details "b" and "a" end up with "a" before "b".
        this.issues.sort(c);
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getLocation() {
        return location;
    }

    public String getDescription() {
        return description;
    }

    public String getValue() {
        return value;
    }

    public String getReference() {
        return reference;
    }

    /**
     * An index at or past the size returns "", so callers can ask for more rows than there are
     * issues.
     */
    public String getIssueDescription(int i) {
        return i < issues.size() ? issues.get(i).getValidationType() : "";
    }

    public String getIssueSeverityName(int i) {
        return i < issues.size() ? issues.get(i).getSeverity().getLocalizedName() : "";
    }

    public String getIssueDetails(int i) {
        return i < issues.size() ? issues.get(i).getDetails() : "";
    }
}
