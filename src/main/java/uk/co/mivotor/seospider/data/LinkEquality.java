/*
 * Compares two ExtendedLinks field by field, ignoring type, URL, anchor text, scope and path.
 */
package uk.co.mivotor.seospider.data;

import java.util.Objects;

public class LinkEquality {

    /**
     * Objects.equals treats two nulls as equal; both arguments must be non-null because their
     * accessors are called directly.
     */
    public static boolean sameLinkFields(ExtendedLink first, ExtendedLink second) {
        return first.isNoFollow() == second.isNoFollow() &&
                Objects.equals(first.getCanonicalUrl(),second.getCanonicalUrl()) &&
                Objects.equals(first.getHreflang(),second.getHreflang()) &&
                Objects.equals(first.getMediaType(),second.getMediaType()) &&
                first.isBroken() == second.isBroken() &&
                Objects.equals(first.getSourceUrl(),second.getSourceUrl()) &&
                Objects.equals(first.getDestinationUrl(),second.getDestinationUrl());
    }
}
