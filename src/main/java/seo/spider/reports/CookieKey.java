/*
 * Holds the six display values of a cookie as one key, so identical cookies can be counted
 * together and sorted. Equality and hash code use all six fields. Ordering compares the same six
 * fields in the order listed in FIELD_GETTERS, so when every field is non-null a zero result
 * happens only for keys that are also equal.
 */
package seo.spider.reports;

import java.util.Iterator;
import java.util.List;
import java.util.function.Function;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Key class used when counting the unique occurrences of a
 * {@link uk.co.mivotor.seospider.data.cookies.Cookie}.
 */
final class CookieKey implements Comparable {
    /**
     * The list order sets the sort priority: name first, then source, domain, expiry, secure and
     * httpOnly. Reordering it changes the order of rows in the cookie report.
     */
    private static final List<Function<CookieKey, String>> FIELD_GETTERS = List.of(
            key -> key.name,
            key -> key.sourceName,
            key -> key.domain,
            key -> key.expiry,
            key -> key.secure,
            key -> key.httpOnly
    );

    final String name;
    final String sourceName;
    final String domain;
    final String expiry;
    final String secure;
    final String httpOnly;

    CookieKey(String name, String sourceName, String domain,
              String expiry, String secure, String httpOnly) {
        this.name = name;
        this.sourceName = sourceName;
        this.domain = domain;
        this.expiry = expiry;
        this.secure = secure;
        this.httpOnly = httpOnly;
    }

    /**
     * Compares field by field in the order of {@link #FIELD_GETTERS}.
     * @see #compareTo(Object)
     */
    public int compareFields(CookieKey that) {
        // A null argument compares as equal instead of throwing.
        if (that == null) {
            return 0;
        }
        for (var getter : FIELD_GETTERS) {
            // Example: names "a" and "b" give a negative result here and the loop stops. Equal
            // names fall through to the source comparison, and so on down the list.
            var result = getter.apply(this).compareTo(getter.apply(that));
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CookieKey cookieKey = (CookieKey) o;
        return new EqualsBuilder()
                .append(name, cookieKey.name)
                .append(sourceName, cookieKey.sourceName)
                .append(domain, cookieKey.domain)
                .append(expiry, cookieKey.expiry)
                .append(secure, cookieKey.secure)
                .append(httpOnly, cookieKey.httpOnly)
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37)
                .append(name)
                .append(sourceName)
                .append(domain)
                .append(expiry)
                .append(secure)
                .append(httpOnly)
                .toHashCode();
    }

    /**
     * CompareTo method necessary for sorting our cookie counts by properties
     */
    @Override
    public int compareTo(Object o) {
        // The cast has no type check, so only CookieKey instances may be passed in.
        return compareFields((CookieKey) o);
    }
}
