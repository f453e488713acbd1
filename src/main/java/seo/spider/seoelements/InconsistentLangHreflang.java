/*
 * Immutable pair of an hreflang link and the language string found to disagree with it; both
 * values are kept exactly as passed, and toString prints them.
 */
package seo.spider.seoelements;

import uk.co.mivotor.seospider.data.ExtendedLink;

public class InconsistentLangHreflang {

    private final ExtendedLink mHreflang;
    /**
     * Stored as given; the constructor does no null or format check on either value.
     */
    private final String mInconsistentLanguage;

    public InconsistentLangHreflang(ExtendedLink hreflang, String inconsistentLanguage) {
        this.mHreflang = hreflang;
        this.mInconsistentLanguage = inconsistentLanguage;
    }

    public ExtendedLink getHreflang() {
        return mHreflang;
    }

    public String getInconsistentLanguage() {
        return mInconsistentLanguage;
    }

    @Override
    public String toString() {
        return "InconsistentLangHreflang [mHreflang=" + mHreflang + ", mInconsistentLanguage=" + mInconsistentLanguage + "]";
    }
}
