/*
 * Offers two ways to show a page's source: RAW_HTML returns the content unchanged, while
 * VISIBLE_TEXT passes it to SpiderUtils.extractText with the config's text-extraction options and
 * its content-area included and excluded elements.
 */
package seo.spider.ui.viewsourcepane;

import java.util.function.BiFunction;

import seo.spider.config.SpiderConfig;
import seo.spider.util.ContentAreaExtractor;

import uk.co.mivotor.seospider.localisation.Localisation;

enum ViewSourceType {

    RAW_HTML(Localisation.get("details.source.viewsourcetype.raw_html"), (config, content) -> content),

    VISIBLE_TEXT(Localisation.get("details.source.viewsourcetype.visible_content"), ViewSourceType::extractVisibleText);

    private final String mLocalisedName;
    /**
     * Package-visible so callers can apply it directly, passing the current config and the raw
     * page content.
     */
    final BiFunction<SpiderConfig, String, String> mContentGetter;

    ViewSourceType(String localisedName, BiFunction<SpiderConfig, String, String> contentGetter) {
        mLocalisedName = localisedName;
        mContentGetter = contentGetter;
    }

    public String getLocalisedName() {
        return mLocalisedName;
    }

    private static String extractVisibleText(SpiderConfig config, String content) {
        // An empty Optional from extraction becomes an empty string.
        return ContentAreaExtractor.getVisibleText(content, config.getCrawlConfig().getCrawlerMode(), config.getContentConfig()).orElse("");
    }

}
