/*
 * Double dispatch over the concrete link classes: each link's accept calls the visit overload for
 * its own class.
 */
package uk.co.mivotor.seospider.data;

public interface LinkVisitor {
    void visit(AhrefLink link);
    void visit(ImageLink link);
    void visit(JsLink link);
    void visit(CssLink link);
    void visit(SwfLink link);
    void visit(CanonicalHttpLink link);
    void visit(CanonicalHtmlLink link);
    void visit(RelPrevLink link);
    void visit(BaseHrefLink link);
    void visit(RelNextLink link);
    void visit(AnchorLink link);
    void visit(HreflangHttpLink link);
    void visit(HreflangHtmlLink link);
    void visit(HreflangSitemapLink link);
    void visit(RedirectHttpLink link);
    void visit(RedirectHstsLink link);
    void visit(MetaRefreshLink link);
    void visit(IframeLink link);
    void visit(FormLink link);
    void visit(AmpHtmlLink link);
    void visit(SitemapXmlLink link);
}
