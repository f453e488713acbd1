/*
 * Defines the metrics a force-directed graph can size its nodes by. Each constant holds three
 * values: a label for the user, which toString returns so controls that render items by toString
 * show it; a name for the JavaScript side, which matches its Gson @SerializedName value; and a
 * function that builds placeholder text from a ResultsManager. Every crawl-derived metric shares
 * one placeholder function, and each external source (Google Analytics, Search Console, Ahrefs,
 * Moz, PageSpeed) and each derived score has its own.
 */
package uk.co.mivotor.ui.visualisations;

import com.google.gson.annotations.SerializedName;

import java.util.function.Function;

import seo.spider.googleanalytics.GAColumnHeaderType;
import seo.spider.results.ResultsManager;

import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public enum ForceDirectedGraphScaleItem {
    @SerializedName("none") NONE("None", "none", ScalePlaceholders::forCrawlData),
    @SerializedName("depth") DEPTH("Depth", "depth", ScalePlaceholders::forCrawlData),
    /**
     * Labels taken from UiStrings or GAColumnHeaderType are read once, when the enum class is
     * initialised, and stay fixed afterwards.
     */
    @SerializedName("unique_inlinks")  UNIQUE_INLINKS(UiStrings.getTableColumnUniqueInlinks(), "unique_inlinks", ScalePlaceholders::forCrawlData),
    @SerializedName("unique_outlinks") UNIQUE_OUTLINKS(UiStrings.getTableColumnUniqueExternalOutlinks(), "unique_outlinks", ScalePlaceholders::forCrawlData),
    @SerializedName("followed_outlinks") NOFOLLOW_OUTLINKS("Followed External Outlinks", "followed_outlinks", ScalePlaceholders::forCrawlData),
    @SerializedName("word_count") WORD_COUNT(UiStrings.getTableColumnWordCount(), "word_count", ScalePlaceholders::forCrawlData),

    @SerializedName("ga_sessions") GA_SESSIONS(GAColumnHeaderType.SESSIONS.getDisplayName(), "ga_sessions", ScalePlaceholders::forGoogleAnalytics),

    @SerializedName("gsc_clicks") GSC_CLICKS("GSC Clicks", "gsc_clicks", ScalePlaceholders::forSearchConsole),

    @SerializedName("ahrefs_url_rating") AHREFS_URL_RATING("Ahrefs URL Rating (http + https)", "ahrefs_url_rating", ScalePlaceholders::forAhrefs),

    @SerializedName("moz_page_authority") MOZ_PAGE_AUTHORITY("Moz Page Authority", "moz_page_authority", ScalePlaceholders::forMoz),

    @SerializedName("link_score") LINK_VALUE_SCORE("Link Score", "link_score", ScalePlaceholders::forLinkScore),

    @SerializedName("structured_data_error_count") STRUCTURED_DATA_ERROR_COUNT("Structured Data Error Count", "structured_data_error_count", ScalePlaceholders::forStructuredDataErrors),
    @SerializedName("structured_data_total_types") STRUCTURED_DATA_TOTAL_TYPES("Structured Data Total Types", "structured_data_total_types", ScalePlaceholders::forStructuredDataTypes),

    @SerializedName("pagespeed_score") PAGESPEED_SCORE("PageSpeed Score", "pagespeed_score", ScalePlaceholders::forPageSpeed);

    /**
     * Package-private and final: mLocalisedName backs toString, mJsName backs getJsName, and the
     * function is applied on each getScaleItemPlaceholder call.
     */
    final String mLocalisedName;
    final String mJsName;
    final Function<ResultsManager, String> mScaleItemPlaceholderSupplier;

    ForceDirectedGraphScaleItem(String localisedName, String jsName, Function<ResultsManager, String> scaleItemPlaceholderSupplier) {
        mLocalisedName = localisedName;
        mJsName = jsName;
        mScaleItemPlaceholderSupplier = scaleItemPlaceholderSupplier;
    }

    public String getJsName() {
        return mJsName;
    }

    /**
     * Nothing is cached: the stored function runs on the given manager every call, so the text
     * reflects that manager's state at call time.
     */
    public String getScaleItemPlaceholder(ResultsManager resultsManager) {
        return mScaleItemPlaceholderSupplier.apply(resultsManager);
    }

    @Override
    public String toString() {
        return mLocalisedName;
    }
}
