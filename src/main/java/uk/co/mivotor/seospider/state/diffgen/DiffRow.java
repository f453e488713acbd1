/*
 * Classifies each filter key of one URL by comparing its current and previous key sets.
 * RESPONSE_CODE_ALL in a set is taken as the sign that the URL is present in that crawl. The
 * factories fill only one side; ChangedRowIterator sets the previous side later, and
 * NewUrlIterator leaves the current side empty.
 */
package uk.co.mivotor.seospider.state.diffgen;

import java.util.Collections;
import java.util.Set;

import seo.spider.seoelements.SeoElementFilterKey;

import uk.co.mivotor.utils.string.SfToStringBuilder;

// pojo to represent the filter keys of one url in the current and the previous crawl.
/* package */ class DiffRow {
    private final String encodedUrl;
    private Set<SeoElementFilterKey> currentFilterKeys;
    private Set<SeoElementFilterKey> previousFilterKeys;

    private DiffRow(String encodedUrl, Set<SeoElementFilterKey> currentFilterKeys, Set<SeoElementFilterKey> previousFilterKeys) {
        super();
        this.encodedUrl = encodedUrl;
        // Null sets become empty ones, so the contains checks below never see null.
        this.currentFilterKeys = currentFilterKeys == null ? Collections.emptySet() : currentFilterKeys;
        this.previousFilterKeys = previousFilterKeys == null ? Collections.emptySet() : previousFilterKeys;
    }

    static DiffRow fromCurrent(String encodedUrl, Set<SeoElementFilterKey> currentKeys) {
        return new DiffRow(encodedUrl, currentKeys, null);
    }

    static DiffRow fromPrevious(String encodedUrl, Set<SeoElementFilterKey> prevKeys) {
        return new DiffRow(encodedUrl, null, prevKeys);
    }

    String getEncodedUrl() {
        return encodedUrl;
    }

    public Set<SeoElementFilterKey> getCurrentFilterKeys() {
        return currentFilterKeys;
    }

    public Set<SeoElementFilterKey> getPreviousFilterKeys() {
        return previousFilterKeys;
    }

    void setPreviousFilterKeys(Set<SeoElementFilterKey> previousFilterKeys) {
        this.previousFilterKeys = previousFilterKeys == null ? Collections.emptySet() : previousFilterKeys;
    }

    DiffType diffTypeOf(SeoElementFilterKey filterKey) {
        // Checked in fixed order and the first match wins. For example, a previous-only row with
        // previous {RESPONSE_CODE_ALL, K} and an empty current set gives MISSING for K, and UNDEF
        // for any key in neither set.
        DiffType diffType = DiffType.UNDEF;
        if (isMissing(filterKey)) {
            diffType = DiffType.MISSING;
        } else if (isAdded(filterKey)) {
            diffType = DiffType.ADDED;
        } else if (isRemoved(filterKey)) {
            diffType = DiffType.REMOVED;
        } else if (isNew(filterKey)) {
            diffType = DiffType.NEW;
        }
        return diffType;
    }

    @Override
    public String toString() {
        return new SfToStringBuilder("FilterKeyReader", this)
                .append("mEncodedUrl", encodedUrl)
                .append("mCurrentFilterKeySet", currentFilterKeys)
                .append("mPrevFilterKeySet", previousFilterKeys)
                .toString();
    }

    private boolean isMissing(SeoElementFilterKey filterKey) {

        // The URL lacks RESPONSE_CODE_ALL in the current crawl, but the key was present before;
        // being first, this wins over every later test.
        return (!currentFilterKeys.contains(SeoElementFilterKey.RESPONSE_CODE_ALL))
                && previousFilterKeys.contains(filterKey);

    }

    private boolean isAdded(SeoElementFilterKey filterKey) {
        // The URL was in the previous crawl without the key and has it now.
        return (previousFilterKeys.contains(SeoElementFilterKey.RESPONSE_CODE_ALL)
                && (!previousFilterKeys.contains(filterKey)))
                && currentFilterKeys.contains(filterKey);
    }

    private boolean isRemoved(SeoElementFilterKey filterKey) {
        // The URL was in the previous crawl with the key and lacks it now; a URL gone from the
        // current crawl is already taken by MISSING.
        return previousFilterKeys.contains(SeoElementFilterKey.RESPONSE_CODE_ALL)
                && previousFilterKeys.contains(filterKey)
                && (!currentFilterKeys.contains(filterKey));
    }

    /**
     * For example, a current-only row has an empty previous set, so each of its current keys is
     * NEW.
     */
    private boolean isNew(SeoElementFilterKey filterKey) {
        // The URL has no RESPONSE_CODE_ALL in the previous crawl and has the key now.
        return (!previousFilterKeys.contains(SeoElementFilterKey.RESPONSE_CODE_ALL))
                && currentFilterKeys.contains(filterKey);
    }

    enum DiffType {
        ADDED,
        NEW,
        REMOVED,
        MISSING,
        UNDEF;
    }
}
