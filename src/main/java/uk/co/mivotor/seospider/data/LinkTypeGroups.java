package uk.co.mivotor.seospider.data;

import java.util.List;

/**
 * Link types that are read together: both kinds of canonical, of rel next and of rel prev, every
 * source of hreflang, and the redirects (a page holds one redirect at most, so a new one first
 * drops the group).
 */
public final class LinkTypeGroups {

    public static final List<LinkType> CANONICAL = List.of(LinkType.CANONICAL_HTML, LinkType.CANONICAL_HTTP);

    public static final List<LinkType> REL_NEXT = List.of(LinkType.REL_NEXT, LinkType.REL_NEXT_HTTP);

    public static final List<LinkType> REL_PREV = List.of(LinkType.REL_PREV, LinkType.REL_PREV_HTTP);

    public static final List<LinkType> HREFLANG = List.of(LinkType.HREFLANG_HTML, LinkType.HREFLANG_HTTP,
            LinkType.HREFLANG_SITEMAP);

    public static final List<LinkType> EXCLUDED = List.of(LinkType.REDIRECT_HTTP, LinkType.REDIRECT_HSTS,
            LinkType.REDIRECT_JAVASCRIPT, LinkType.REDIRECT_META_REFRESH);

    private LinkTypeGroups() {
    }
}
