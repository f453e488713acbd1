/*
 * Maps HTTP protocol versions between java.net.http client constants and display strings, and
 * reads the version token at the start of a status line.
 */
package uk.co.mivotor.seospider.network.httpclient;

import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;

import uk.co.mivotor.utils.utils.DontObfuscate;
import uk.co.mivotor.utils.utils.Translatable;

@DontObfuscate
public enum HttpVersion implements Translatable
{

    /**
     * UNDEF and NONE have no client constant; UNDEF is the result for a blank status line, and
     * NONE is the result for an unmatched value.
     */
    UNDEF(null, ""),
    NONE(null, "None"),
    HTTP_1_1(java.net.http.HttpClient.Version.HTTP_1_1, "HTTP/1.1"),
    HTTP_2(java.net.http.HttpClient.Version.HTTP_2, "HTTP/2"),
    HTTP_1_0(null, "HTTP/1.0");

    private final java.net.http.HttpClient.Version mHttpVersion;
    private final String mLocalizedName;

    HttpVersion(java.net.http.HttpClient.Version version, String localizedName)
    {
        mHttpVersion = version;
        mLocalizedName = localizedName;
    }

    public static HttpVersion fromApiVersion(java.net.http.HttpClient.Version value)
    {
        // Matches by identity in declaration order, so a null value yields UNDEF, the first
        // constant with a null client version, not NONE.
        return Arrays.stream(values()).filter(version -> value == version.mHttpVersion).findFirst().orElse(NONE);
    }

    public static HttpVersion fromName(String value)
    {
        return Arrays.stream(values()).filter(version -> version.mLocalizedName.equals(value)).findFirst().orElse(NONE);
    }

    public static HttpVersion parseStatusLine(String statusLine)
    {
        HttpVersion version = UNDEF;
        if(StringUtils.isNotBlank(statusLine))
        {
            // The first space-separated token is looked up by exact, case-sensitive name; e.g.
            // "HTTP/1.1 200 OK" gives HTTP_1_1, while "HTTP/3 200" gives NONE.
            version = fromName(StringUtils.split(statusLine, " ")[0]);
        }
        return version;
    }

    public java.net.http.HttpClient.Version getHttpVersion()
    {
        return mHttpVersion;
    }

    @Override
    public String getLocalizedName()
    {
        return mLocalizedName;
    }
}
