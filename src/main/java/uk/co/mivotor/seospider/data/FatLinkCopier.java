/*
 * Flattens any Link subtype into a single FatLink. A link's accept call routes to the matching
 * visit overload, and every overload first runs copyBase for the fields common to all links. A few
 * overloads then copy their type's extra fields. The copier holds one FatLink and writes into it
 * in place, so a field that a visit does not assign keeps whatever the FatLink held before,
 * including values from a previously copied link.
 */
package uk.co.mivotor.seospider.data;

/**
 * Copies the fields of a visited link into a {@link FatLink}.
 */
class FatLinkCopier implements LinkVisitor {

    /**
     * Written by every visit and never replaced, so callers read the results directly from this
     * instance.
     */
    final FatLink link;

    FatLinkCopier(FatLink link) {
        this.link = link;
    }

    @Override
    public void visit(AhrefLink source) {
        copyBase(source);

        // AhrefLink is the only source whose anchor text, nofollow, media type, broken flag,
        // target and link position are copied.
        link.canonicalUrl = source.getCanonicalUrl();
        link.anchorText = source.getAnchorText();
        link.hreflang = source.getHreflang();
        link.noFollow = source.isNoFollow();
        link.mediaType = source.getMediaType();
        link.broken = source.isBroken();
        link.target = source.getTarget();
        link.linkPosition = source.getLinkPosition();
    }

    @Override
    public void visit(ImageLink source) {
        copyBase(source);
        // An absent Optional canonical URL is stored as null.
        link.canonicalUrl = source.getCanonicalUrl().orElse(null);
    }

    @Override
    public void visit(JsLink source) {
        copyBase(source);
    }

    @Override
    public void visit(CssLink source) {
        copyBase(source);
    }

    @Override
    public void visit(SwfLink source) {
        copyBase(source);
    }

    @Override
    public void visit(CanonicalHttpLink source) {
        copyBase(source);
    }

    @Override
    public void visit(CanonicalHtmlLink source) {
        copyBase(source);
    }

    @Override
    public void visit(RelPrevLink source) {
        copyBase(source);
    }

    @Override
    public void visit(BaseHrefLink source) {
        copyBase(source);
    }

    @Override
    public void visit(RelNextLink source) {
        copyBase(source);
    }

    @Override
    public void visit(AnchorLink source) {
        copyBase(source);
    }

    @Override
    public void visit(HreflangHttpLink source) {
        copyBase(source);
        // All three hreflang variants copy the language in addition to the base fields.
        link.hreflangLanguage = source.getHreflangLanguage();
    }

    @Override
    public void visit(HreflangHtmlLink source) {
        copyBase(source);
        link.hreflangLanguage = source.getHreflangLanguage();
    }

    @Override
    public void visit(HreflangSitemapLink source) {
        copyBase(source);
        link.hreflangLanguage = source.getHreflangLanguage();
    }

    @Override
    public void visit(RedirectHttpLink source) {
        copyBase(source);
    }

    @Override
    public void visit(RedirectHstsLink source) {
        copyBase(source);
    }

    @Override
    public void visit(MetaRefreshLink source) {
        copyBase(source);
    }

    @Override
    public void visit(IframeLink source) {
        copyBase(source);
    }

    @Override
    public void visit(FormLink source) {
        copyBase(source);
    }

    @Override
    public void visit(AmpHtmlLink source) {
        copyBase(source);
    }

    @Override
    public void visit(SitemapXmlLink source) {
        copyBase(source);
    }

    /**
     * Uses only Link interface accessors, so every visit can share it; it never touches the
     * type-specific fields, which the individual visits assign.
     */
    private void copyBase(Link source) {
        link.type = source.getType();
        link.scope = source.getScope();
        link.pathType = source.getPathType();
        link.url = source.getUrl();
        link.rel = source.getRel();
        link.lang = source.getLang();
        link.altText = source.getSourceUrl();
        link.title = source.getDestinationUrl();
        link.path = source.getPath();
        link.follow = source.isFollow();
    }
}
