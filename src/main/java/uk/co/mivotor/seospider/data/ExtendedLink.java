/*
 * Extends Link with anchor text, nofollow, canonical URL, hreflang, media type and broken
 * accessors; LinkEquality compares all of these except anchor text.
 */
package uk.co.mivotor.seospider.data;

public interface ExtendedLink extends Link {

    String getAnchorText();
    boolean isNoFollow();
    String getCanonicalUrl();
    String getHreflang();
    String getMediaType();
    boolean isBroken();

}
