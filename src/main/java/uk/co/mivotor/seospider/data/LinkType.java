/*
 * The kinds of link a page can hold. The order is stored (as the ordinal) in saved crawls and the
 * links table, so new kinds go at the end. toString gives the translated name shown in the UI.
 */
package uk.co.mivotor.seospider.data;

import java.util.function.Supplier;

import uk.co.mivotor.seospider.messages.UiStrings;

public enum LinkType {
    UNDEF(UiStrings::getLinkTypeUndefined),
    AHREF(UiStrings::getLinkTypeHyperlink),
    JS(UiStrings::getLinkTypeJavaScript),
    CSS(UiStrings::getLinkTypeCss),
    IMAGE(UiStrings::getLinkTypeImage),
    SWF(UiStrings::getLinkTypeSwf),
    CANONICAL_HTML(UiStrings::getLinkTypeHtmlCanonical),
    CANONICAL_HTTP(UiStrings::getLinkTypeHttpCanonical),
    REL_PREV(UiStrings::getLinkTypeHtmlRelPrev),
    REL_PREV_HTTP(UiStrings::getLinkTypeHttpRelPrev),
    REL_NEXT(UiStrings::getLinkTypeHtmlRelNext),
    REL_NEXT_HTTP(UiStrings::getLinkTypeHttpRelNext),
    HREFLANG_HTTP(UiStrings::getLinkTypeHttpHreflang),
    HREFLANG_HTML(UiStrings::getLinkTypeHtmlHreflang),
    HREFLANG_SITEMAP(UiStrings::getLinkTypeSitemapHreflang),
    REDIRECT_HTTP(UiStrings::getLinkTypeHttpRedirect),
    REDIRECT_HSTS(UiStrings::getLinkTypeHstsRedirect),
    REDIRECT_JAVASCRIPT(UiStrings::getLinkTypeJavaScriptRedirect),
    REDIRECT_META_REFRESH(UiStrings::getLinkTypeMetaRefreshRedirect),
    SITEMAP_XML(UiStrings::getLinkTypeXmlSitemap),
    AMPHTML(UiStrings::getLinkTypeAmpHtml),
    IFRAME(UiStrings::getLinkTypeIframe);

    private final Supplier<String> userFacingName;

    LinkType(Supplier<String> userFacingName) {
        this.userFacingName = userFacingName;
    }

    public String getUserFacingString() {
        return userFacingName.get();
    }

    @Override
    public String toString() {
        return getUserFacingString();
    }
}
