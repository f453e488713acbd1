/*
 * Holds one cookie observed during a crawl as an immutable value with eight fields, all set once
 * by the constructor. Its value-based equality and hash cover the same eight fields, so equal
 * cookies hash alike and can serve as set members or map keys.
 */
package uk.co.mivotor.seospider.data.cookies;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import uk.co.mivotor.utils.string.SfToStringBuilder;
import uk.co.mivotor.utils.utils.DontObfuscate;

/**
 * A single cookie record recorded during the crawl.
 */
@DontObfuscate
public class Cookie
{
    private final String mName;
    private final String mValue;
    private final CookieSource mSource;
    private final String mAddress;
    private final String mDomain;
    private final long mExpirationTime;
    private final boolean mIsSecure;
    private final boolean mIsHttpOnly;

    /**
     * Stores each argument exactly as given, with no validation; null strings or a null source are
     * accepted, and equals, hashCode and toString all tolerate them.
     */
    public Cookie(String name, String value, CookieSource source, String address,
        String domain, long expirationTime, boolean isSecure, boolean isHttpOnly)
    {
        mName = name;
        mValue = value;
        mSource = source;
        mAddress = address;
        mDomain = domain;
        mExpirationTime = expirationTime;
        mIsSecure = isSecure;
        mIsHttpOnly = isHttpOnly;
    }

    public String getName()
    {
        return mName;
    }

    public String getValue()
    {
        return mValue;
    }

    public CookieSource getSource()
    {
        return mSource;
    }

    public String getAddress()
    {
        return mAddress;
    }

    public String getDomain()
    {
        return mDomain;
    }

    /**
     * Returns the stored expiration value unchanged; this class neither converts it nor checks its
     * unit.
     */
    public long getExpirationTime()
    {
        return mExpirationTime;
    }

    public boolean isSecure()
    {
        return mIsSecure;
    }

    public boolean isHttpOnly()
    {
        return mIsHttpOnly;
    }

    /**
     * Compares classes with getClass rather than instanceof, so a subclass instance is never equal
     * to a plain Cookie. The primitive fields are appended first, so a mismatch there is found
     * before any string comparison.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Cookie cookie = (Cookie) o;
        return new EqualsBuilder()
            .append(mExpirationTime, cookie.mExpirationTime)
            .append(mIsSecure, cookie.mIsSecure)
            .append(mIsHttpOnly, cookie.mIsHttpOnly)
            .append(mName, cookie.mName)
            .append(mValue, cookie.mValue)
            .append(mSource, cookie.mSource)
            .append(mAddress, cookie.mAddress)
            .append(mDomain, cookie.mDomain)
            .isEquals();
    }

    /**
     * Hashes the same eight fields that equals compares, which keeps the equals/hashCode contract;
     * the field order differs from equals, but this does not affect correctness.
     */
    @Override
    public int hashCode()
    {
        return new HashCodeBuilder(17, 37)
            .append(mName)
            .append(mValue)
            .append(mSource)
            .append(mAddress)
            .append(mDomain)
            .append(mExpirationTime)
            .append(mIsSecure)
            .append(mIsHttpOnly)
            .toHashCode();
    }

    /**
     * Lists every field under its member name, including the cookie value.
     */
    @Override
    public String toString()
    {
        return new SfToStringBuilder("Cookie", this)
            .append("mName", mName)
            .append("mValue", mValue)
            .append("mSource", mSource)
            .append("mAddress", mAddress)
            .append("mDomain", mDomain)
            .append("mExpirationTime", mExpirationTime)
            .append("mIsSecure", mIsSecure)
            .append("mIsHttpOnly", mIsHttpOnly)
            .toString();
    }
}
