/*
 * Names the parts of a page that language errors are reported for. Each constant pairs a display
 * name, a way to read that part's text from a crawled URL, and a filter that picks that part's
 * errors from a collection. The body text of one URL is kept in a static cache guarded by the
 * class lock, which getContentText and clearCache share.
 */
package uk.co.mivotor.seospider.ui.languagetool;

import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import seo.spider.config.SpiderConfigPersistableState;
import seo.spider.util.ContentAreaExtractor;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.languagetool.LanguageError;
import uk.co.mivotor.seospider.languagetool.LanguageErrorCollection;
import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public enum PageSection {

    /**
     * ALL has no single text of its own, so its text getter returns an empty string.
     */
    ALL("All", urlRecord -> "", PageSection::getAllErrors),
    CONTENT("Page Body", PageSection::getContentText,PageSection::getContentErrors),
    TITLE("Page Title", PageSection::getTitleText,PageSection::getTitleErrors),
    META_DESCRIPTION("Meta Description", PageSection::getMetaDescriptionText, PageSection::getMetaDescriptionErrors);

    private final String mLocalisedName;
    private final Function<UrlRecord, String> mTextGetter;
    private final Function<LanguageErrorCollection, List<LanguageError>> mErrorsGetter;

    // Extracted body text of the most recently requested URL
    private static PageBodyContentCache mPageBodyContentCache = null;

    PageSection(String localisedName, Function<UrlRecord, String> textGetter,
                       Function<LanguageErrorCollection, List<LanguageError>> errorsGetter) {
        mLocalisedName = localisedName;
        mTextGetter = textGetter;
        mErrorsGetter = errorsGetter;
    }

    public String getLocalisedName() {
        return mLocalisedName;
    }

    /**
     * Delegates to the constant's filter. For ALL, the collection's own list is returned
     * unfiltered.
     */
    public List<LanguageError> getErrors(LanguageErrorCollection languageErrorCollection) { return mErrorsGetter.apply(languageErrorCollection); }

    public String getText(UrlRecord url) { return mTextGetter.apply(url); }

    /**
     * Uses the same class lock as getContentText, so a clear never runs in the middle of a lookup.
     */
    public static synchronized void clearCache() { mPageBodyContentCache = null; }

    @Override
    public String toString() { return getLocalisedName(); }

    private static List<LanguageError> getAllErrors(final LanguageErrorCollection languageErrorCollection) {
        return languageErrorCollection.getErrors();
    }

    /**
     * Keeps only errors whose section is CONTENT. Identity comparison is enough for enum
     * constants.
     */
    private static List<LanguageError> getContentErrors(final LanguageErrorCollection languageErrorCollection) {
        return languageErrorCollection.getErrors().stream()
                .filter(e -> e.getPageSection() == CONTENT)
                .collect(Collectors.toList());
    }

    private static List<LanguageError> getTitleErrors(final LanguageErrorCollection languageErrorCollection) {
        return languageErrorCollection.getErrors().stream()
                .filter(e -> e.getPageSection() == TITLE)
                .collect(Collectors.toList());
    }

    private static List<LanguageError> getMetaDescriptionErrors(final LanguageErrorCollection languageErrorCollection) {
        return languageErrorCollection.getErrors().stream()
                .filter(e -> e.getPageSection() == META_DESCRIPTION)
                .collect(Collectors.toList());
    }

    /**
     * On a cache hit, where the cached URL equals the given one, the stored text is returned.
     * Otherwise the visible text is extracted from the page content using the crawl's mode and
     * content settings, with an empty result turned into "". Only one URL is held, so switching
     * back and forth between two URLs extracts the text every time.
     */
    private static synchronized String getContentText(UrlRecord urlRecord) {
        String resultHtml = null;
        if (mPageBodyContentCache != null && mPageBodyContentCache.url.equals(urlRecord)) {
            resultHtml = mPageBodyContentCache.content;
        } else {
            SpiderConfigPersistableState spiderConfig = urlRecord.getCrawlContext().getConfig();

            resultHtml = ContentAreaExtractor.getVisibleText(
                    urlRecord.getContent(), spiderConfig.getCrawlConfig().getCrawlerMode(),
                    spiderConfig.getContentConfig()
            ).orElse("");

            // The single cache entry is replaced, not added to.
            mPageBodyContentCache = new PageBodyContentCache(urlRecord, resultHtml);
        }
        return resultHtml;
    }

    private static String getTitleText(UrlRecord urlRecord) { return urlRecord.getTitle(); }

    private static String getMetaDescriptionText(UrlRecord urlRecord) { return urlRecord.getMetaDescription(); }
}
