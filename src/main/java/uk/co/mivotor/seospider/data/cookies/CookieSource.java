package uk.co.mivotor.seospider.data.cookies;

import uk.co.mivotor.utils.utils.DontObfuscate;

/**
 * Enum to identify the cookie source in crawl.
 *
 * @see Cookie
 * @see CookieCollection
 */
@DontObfuscate
public enum CookieSource
{
    HTTP("HTTP"),
    ON_PAGE("On-Page");

    private final String mName;

    CookieSource(String name)
    {
        this.mName = name;
    }

    public String getName()
    {
        return mName;
    }
}
