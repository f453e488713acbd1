/*
 * Names the outcomes of checking whether an hreflang target links back. toString returns the
 * display label, so ReturnLinkIssueSet joins labels rather than constant names.
 */
package seo.spider.seoelements;

import uk.co.mivotor.utils.utils.Translatable;

public enum HrefLangReturnLinkIssue implements Translatable {
    NOT_CRAWLED("Not crawled"), MISSING("Missing"), NON_200("Non 200"),
    NOT_USING_CANONICAL("Not using canonical"), NON_CANONICAL("Non canonical"), NO_INDEX("noindex"), INCONSISTENT_LANGUAGE("Inconsistent Langauge");

    private final String mLocalizedName;

    HrefLangReturnLinkIssue(String localizedName) {
        mLocalizedName = localizedName;
    }

    @Override
    public String getLocalizedName() {
        return mLocalizedName;
    }

    @Override
    public String toString() {
        return getLocalizedName();
    }
}
