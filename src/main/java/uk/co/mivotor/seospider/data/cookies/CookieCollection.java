/*
 * Gathers cookies found during a crawl and converts them to and from a compressed JSON byte array
 * for storage. Gson serialises the whole object by reflection, so the JSON key is the field name
 * mCookies; renaming that field would leave previously stored blobs unreadable. A shared EMPTY
 * instance stands for "no cookies" in both directions.
 */
package uk.co.mivotor.seospider.data.cookies;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import uk.co.mivotor.utils.string.SfStringUtils;
import uk.co.mivotor.utils.string.SfToStringBuilder;
import uk.co.mivotor.utils.utils.DontObfuscate;

/**
 * Detected cookies during the crawl.
 * Cookies are persisted to a compressed JSON {@code blob}.
 *
 * <p>Use {@link #EMPTY} default object and refer to {@link #fromCompressedByteArray} for de-serialisation.
 */
@DontObfuscate
public class CookieCollection
{
    /**
     * EMPTY is one shared instance whose list can still be changed, and getCookies and addCookies
     * both reach that list, so nothing may ever be added to EMPTY.
     */
    public static final CookieCollection EMPTY = new CookieCollection();

    private final List<Cookie> mCookies = new ArrayList<>();

    /**
     * Returns the live backing list rather than a copy; changes made through it alter this
     * collection.
     */
    public List<Cookie> getCookies()
    {
        return mCookies;
    }

    public void addCookies(List<Cookie> cookies)
    {
        mCookies.addAll(cookies);
    }

    /**
     * Checks identity, not emptiness: only the EMPTY instance gives a zero-length array, while a
     * separate collection with no cookies is still serialised and compressed.
     */
    public static byte[] toCompressedByteArray(CookieCollection cookieCollection)
    {
        byte[] compressedArray = new byte[0];

        if (cookieCollection != EMPTY)
        {
            final String json = new Gson().toJson(cookieCollection);
            compressedArray = SfStringUtils.compress(json);
        }

        return compressedArray;
    }

    /**
     * Returns EMPTY if decompression throws IOException or produces an empty string; otherwise
     * Gson rebuilds a new collection from the JSON.
     */
    public static CookieCollection fromCompressedByteArray(byte[] compressedArray)
    {
        CookieCollection cookieCollection = EMPTY;

        // Uncompress the byte array.
        String jsonString;
        try
        {
            jsonString = SfStringUtils.uncompress(compressedArray);
        }
        catch (IOException e)
        {
            jsonString = "";
        }

        // JSON to object.
        if (!jsonString.isEmpty())
        {
            cookieCollection = new Gson().fromJson(jsonString, CookieCollection.class);
        }

        return cookieCollection;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CookieCollection that = (CookieCollection) o;
        return new EqualsBuilder()
            .append(mCookies, that.mCookies)
            .isEquals();
    }

    @Override
    public int hashCode()
    {
        return new HashCodeBuilder(17, 37)
            .append(mCookies)
            .toHashCode();
    }

    @Override
    public String toString()
    {
        return new SfToStringBuilder("CookieCollection", this)
            .append("mCookies", mCookies)
            .toString();
    }
}
