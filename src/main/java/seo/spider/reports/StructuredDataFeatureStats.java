/*
 * Accumulates per-feature structured data counts: occurrences, error and warning totals, the
 * distinct issues of each kind, and how many URLs had errors or warnings. An instance is filled
 * for one page through addOccurrence and addIssues, closed with finishUrl, and then folded into a
 * running total with merge. merge adds every counter and unions both issue sets.
 */
package seo.spider.reports;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import uk.co.mivotor.seospider.structured.data.validation.issue.ValidationIssue;

public class StructuredDataFeatureStats {
    private int occurrences = 0;
    /**
     * This starts at 1 so a new instance counts the URL it was created for. Merging two
     * single-page instances gives 2.
     */
    private int urlCount = 1;

    private long errorOccurrences = 0;
    private long warningOccurrences = 0;
    private int errorUrls = 0;
    private int warningUrls = 0;

    /**
     * merge keeps this instance's URL, so a merged total shows the URL of the instance it started
     * from.
     */
    private final String sampleUrl;

    /**
     * Sets mean a repeated issue is counted once here but every time in the occurrence totals;
     * equality is decided by ValidationIssue.
     */
    private final Set<ValidationIssue> uniqueErrors;
    private final Set<ValidationIssue> uniqueWarnings;

    public StructuredDataFeatureStats(String sampleUrl) {
        this.sampleUrl = sampleUrl;
        this.uniqueErrors = new HashSet<>();
        this.uniqueWarnings = new HashSet<>();
    }

    public void addOccurrence() {
        this.occurrences++;
    }

    public void addIssues(List<ValidationIssue> issues) {
        issues.forEach(this::addIssue);
    }

    public void finishUrl() {
        // On a single page's instance, 3 errors and no warnings add 1 to errorUrls and nothing to
        // warningUrls.
        if (errorOccurrences > 0){
            errorUrls++;
        }
        if (warningOccurrences > 0){
            warningUrls++;
        }
    }

    public int getOccurrences() {
        return this.occurrences;
    }

    public int getUrlCount(){
        return this.urlCount;
    }

    public long getErrorOccurrences() {
        return this.errorOccurrences;
    }

    public long getWarningOccurrences() {
        return this.warningOccurrences;
    }

    public long getUniqueErrorCount() {
        return this.uniqueErrors.size();
    }

    public long getUniqueWarningCount() {
        return this.uniqueWarnings.size();
    }

    public int getErrorUrls() {
        return this.errorUrls;
    }

    public int getWarningUrls() {
        return this.warningUrls;
    }

    String getSampleUrl() {
        return sampleUrl;
    }

    public void merge(StructuredDataFeatureStats other) {
        this.occurrences += other.getOccurrences();
        this.urlCount += other.getUrlCount();
        this.errorOccurrences += other.getErrorOccurrences();
        this.warningOccurrences += other.getWarningOccurrences();
        this.errorUrls += other.getErrorUrls();
        this.warningUrls += other.getWarningUrls();
        this.uniqueErrors.addAll(other.uniqueErrors);
        this.uniqueWarnings.addAll(other.uniqueWarnings);
    }

    private void addIssue(ValidationIssue issue) {
        // An issue counted as an error is never also counted as a warning, and one that is neither
        // is ignored.
        if (issue.isError()) {
            this.errorOccurrences++;
            this.uniqueErrors.add(issue);
        } else if (issue.isWarning()) {
            this.warningOccurrences++;
            this.uniqueWarnings.add(issue);
        }
    }
}
