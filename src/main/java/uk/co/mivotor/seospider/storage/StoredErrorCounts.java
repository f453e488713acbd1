/*
 * Mutable value holder for three figures: an error count, the number of URLs affected, and one
 * sample encoded URL. Equality and hashing are value-based over all three fields, so instances can
 * serve as map keys or be compared in tests, but only while they are left unmodified. The sample
 * URL can be rewritten in place through a `StorageContext`, so stored samples share whatever
 * normalisation the rest of storage uses.
 */
package uk.co.mivotor.seospider.storage;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import uk.co.mivotor.utils.string.SfToStringBuilder;

public class StoredErrorCounts {

    /**
     * A single shared instance that starts with both counts at zero.
     */
    public static final StoredErrorCounts EMPTY = new StoredErrorCounts();

    private int errorCount;
    private int urlsAffected;
    private String sampleEncodedUrl;

    /**
     * Private; callers start from the zeroed public constructor and use the setters.
     */
    private StoredErrorCounts(int errorCount, int urlsAffected, String sampleEncodedUrl) {
        this.errorCount = errorCount;
        this.urlsAffected = urlsAffected;
        this.sampleEncodedUrl = sampleEncodedUrl;
    }

    public StoredErrorCounts() {
        this(0, 0, "");
    }

    public int getErrorCount() {
        return errorCount;
    }

    public void setErrorCount(int errorCount) {
        this.errorCount = errorCount;
    }

    public int getUrlsAffected() {
        return urlsAffected;
    }

    public void setUrlsAffected(int urlsAffected) {
        this.urlsAffected = urlsAffected;
    }

    public String getSampleEncodedUrl() {
        return sampleEncodedUrl;
    }

    public void setSampleEncodedUrl(String sampleEncodedUrl) {
        this.sampleEncodedUrl = sampleEncodedUrl;
    }

    public void normalizeSampleUrl(StorageContext normalizer) {
        // Replaces the sample with the normaliser's output. With `IdentityStringNormalizer` the
        // value stays as it was.
        this.sampleEncodedUrl = normalizer.normalize(sampleEncodedUrl);
    }

    @Override
    public String toString() {
        return new SfToStringBuilder("LanguageErrorOverviewCounts", this)
            .append("mErrorCount", errorCount)
            .append("mUrlsAffected", urlsAffected)
            .append("mSampleEncodedUrl", sampleEncodedUrl)
            .toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requires the exact same class, so a subclass instance is never equal to a base instance,
        // even with identical fields.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        StoredErrorCounts that = (StoredErrorCounts) o;
        return new EqualsBuilder()
            .append(errorCount, that.errorCount)
            .append(urlsAffected, that.urlsAffected)
            .append(sampleEncodedUrl, that.sampleEncodedUrl)
            .isEquals();
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that `equals` compares, keeping the two consistent.
        // Mutating a field changes the hash.
        return new HashCodeBuilder(17, 37)
            .append(errorCount)
            .append(urlsAffected)
            .append(sampleEncodedUrl)
            .toHashCode();
    }

}
