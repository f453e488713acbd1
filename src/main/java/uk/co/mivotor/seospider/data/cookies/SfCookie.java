/*
 * Holds one cookie as an immutable value, with eight final fields set once by the constructor and
 * read through getters. Equality and hashing cover all eight fields, so two instances built from
 * the same data can stand in for each other as map keys or set members. toString prints every
 * field under the label Cookie.
 */
package uk.co.mivotor.seospider.data.cookies;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import uk.co.mivotor.utils.string.SfToStringBuilder;
import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class SfCookie {

    private final String mName;
    private final String mValue;
    private final String mAddress;
    private final String mDomain;
    private final String mPath;
    /**
     * Stored as a raw long, and nothing here fixes its unit, so the code that creates cookies and
     * the code that reads them must agree on it.
     */
    private final long mExpirationTime;
    private final boolean mIsSecure;
    private final boolean mIsHttpOnly;

    public SfCookie(String name, String value, String address, String domain, String path, long expirationTime, boolean isSecure, boolean isHttpOnly) {
        mName = name;
        mValue = value;
        mAddress = address;
        mDomain = domain;
        mPath = path;
        mExpirationTime = expirationTime;
        mIsSecure = isSecure;
        mIsHttpOnly = isHttpOnly;
    }

    public String getName() {
        return mName;
    }

    public String getValue() {
        return mValue;
    }

    public String getAddress() {
        return mAddress;
    }

    public String getDomain() {
        return mDomain;
    }

    public String getPath() {
        return mPath;
    }

    public long getExpirationTime() {
        return mExpirationTime;
    }

    public boolean isSecure() {
        return mIsSecure;
    }

    public boolean isHttpOnly() {
        return mIsHttpOnly;
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) return true;
        // Uses getClass rather than instanceof, so a subclass instance never equals a plain
        // SfCookie even when every field matches, which keeps equals symmetric.
        if ((other == null) || (getClass() != other.getClass())) return false;

        SfCookie sfCookie = (SfCookie) other;

        // Compares the primitives first and then the strings; EqualsBuilder treats two null
        // strings as equal, so cookies whose domain or path is null can still match.
        return new EqualsBuilder()
                .append(mExpirationTime, sfCookie.mExpirationTime)
                .append(mIsSecure, sfCookie.mIsSecure)
                .append(mIsHttpOnly, sfCookie.mIsHttpOnly)
                .append(mName, sfCookie.mName)
                .append(mValue, sfCookie.mValue)
                .append(mAddress, sfCookie.mAddress)
                .append(mDomain, sfCookie.mDomain)
                .append(mPath, sfCookie.mPath)
                .isEquals();
    }

    @Override
    public int hashCode() {
        // HashCodeBuilder needs both seeds to be odd and nonzero; the fields appended here are
        // exactly those compared in equals, so equal cookies always hash alike.
        return new HashCodeBuilder(17, 37)
                .append(mName)
                .append(mValue)
                .append(mAddress)
                .append(mDomain)
                .append(mPath)
                .append(mExpirationTime)
                .append(mIsSecure)
                .append(mIsHttpOnly)
                .toHashCode();
    }

    @Override
    public String toString() {
        // Field labels repeat the member names as written, including the m prefix.
        return new SfToStringBuilder("Cookie", this)
                .append("mName", mName)
                .append("mValue", mValue)
                .append("mAddress", mAddress)
                .append("mDomain", mDomain)
                .append("mPath", mPath)
                .append("mExpirationTime", mExpirationTime)
                .append("mIsSecure", mIsSecure)
                .append("mIsHttpOnly", mIsHttpOnly)
                .toString();
    }
}
