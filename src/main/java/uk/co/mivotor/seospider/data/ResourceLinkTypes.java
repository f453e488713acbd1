package uk.co.mivotor.seospider.data;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * The link types that load a resource into the page (and so make mixed content when an https
 * page loads them over http), as opposed to links that navigate away from it.
 */
public final class ResourceLinkTypes {

    private static final Set<LinkType> TYPES = Collections.unmodifiableSet(
            EnumSet.of(LinkType.IMAGE, LinkType.CSS, LinkType.JS, LinkType.SWF, LinkType.IFRAME));

    private ResourceLinkTypes() {
    }

    public static Set<LinkType> getTypes() {
        return TYPES;
    }
}
