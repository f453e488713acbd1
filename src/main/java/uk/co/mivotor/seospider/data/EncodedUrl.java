/*
 * An immutable pair of a URL string and its LinkPathType, compared by value on both fields. EMPTY
 * holds an empty string with UNDEF and serves as a placeholder, as when CssLink builds a link
 * before reading its fields from a stream.
 */
package uk.co.mivotor.seospider.data;

import java.util.Objects;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import uk.co.mivotor.utils.string.SfToStringBuilder;

public final class EncodedUrl {
    public static final EncodedUrl EMPTY = new EncodedUrl("", LinkPathType.UNDEF);
    private final String url;
    private final LinkPathType pathType;

    public EncodedUrl(String url, LinkPathType pathType) {
        // Only the URL is checked for null. pathType may be null and still takes part in equals
        // and hashCode.
        Objects.requireNonNull(url);
        this.url = url;
        this.pathType = pathType;
    }

    public String getUrl() {
        return url;
    }

    public LinkPathType getPathType() {
        return pathType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EncodedUrl that = (EncodedUrl) o;

        return new EqualsBuilder()
                .append(url, that.url)
                .append(pathType, that.pathType)
                .isEquals();
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal instances have equal hashes.
        return new HashCodeBuilder(17, 37)
                .append(url)
                .append(pathType)
                .toHashCode();
    }

    @Override
    public String toString() {
        return new SfToStringBuilder("EncodedUrl", this)
                .append("mUrl", url)
                .append("mPathType", pathType)
                .toString();
    }
}
