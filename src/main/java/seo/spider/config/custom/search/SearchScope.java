package seo.spider.config.custom.search;

import java.util.function.Function;

import net.htmlparser.jericho.Source;
import net.htmlparser.jericho.TextExtractor;

import seo.spider.config.CrawlerMode;
import seo.spider.config.HtmlElementListsConfig;
import seo.spider.config.HtmlElementMode;
import seo.spider.util.ContentAreaExtractor;

import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.utils.Translatable;

/**
 * Holds the location to apply selected search mode to when provided input is searched for in current content.
 *
 */
public enum SearchScope implements Translatable {
	/** Applies search to all raw HTML source (including code). */
	HTML(UiStrings.getConfigurationCustomSearchSearchInHtml(), createLineBreakNormaliser()),
	/** Applies search to rendered text of page (excludes markup and code). */
	PAGE_TEXT(UiStrings.getConfigurationCustomSearchSearchInPageText(), createTextExtractor(HtmlElementListsConfig.DEFAULT)),
	/** Applies search to rendered text of page, excluding &lt;a&gt; elements. */
	PAGE_TEXT_NO_ANCHORS(
			UiStrings.getConfigurationCustomSearchSearchInPageTextNoAnchor(),
			createPageTextNoAnchors()
	),
	/** Applies search to &lt;head&gt; section of HTML. */
	HTML_HEAD(UiStrings.getConfigurationCustomSearchSearchInHead(), createHeadProcessor()),
	/** Applies search to &lt;body&gt; section of HTML. */
	HTML_BODY(UiStrings.getConfigurationCustomSearchSearchInBody(), createBodyProcessor()),
	/** Applies search to contents found by inputted XPath expression. */
	XPATH(UiStrings.getConfigurationCustomSearchSearchInXPath(), createLineBreakNormaliser()),
	/** Applies search to contents found by crawler's Configuration -> Content Area.  */
	CONTENT_AREA(UiStrings.getConfigurationSpiderContentArea(), createLineBreakNormaliser());

	/** Localised user-facing name. */
	private final String mLocalizedName;
	/** How to process input pages prior to search. */
	private final Function<String, String> mHtmlProcessor;

	/**
	 * Sets up a custom search scope with the specified properties.
	 *
	 * @param aLocalizedName localised user-facing name
	 * @param aProcessor the strategy used to process HTML data prior to searching
	 */
	SearchScope(String aLocalizedName, Function<String, String> aProcessor) {
		mLocalizedName = aLocalizedName;
		mHtmlProcessor = aProcessor;
	}

	/**
	 * Returns a simple language-friendly name for a {@link Translatable} instance.
	 *
	 * @return the UI name for {@code this} mode
	 */
	@Override
	public String getLocalizedName() {
		return mLocalizedName;
	}

	/**
	 * Returns the function that is used to process page content prior to custom search.
	 * Each scope has its own inherent processing logic.
	 *
	 * @return the function used to process page content prior to custom search
	 */
	public Function<String, String> getHtmlProcessor() {
		return mHtmlProcessor;
	}


	// factory methods for HTML processors

	private static Function<String, String> createLineBreakNormaliser() {
		return html -> html.replaceAll("\\R", "\n"); // normalise every kind of line break to `\n`
	}

	private static Function<String, String> createTextExtractor(HtmlElementListsConfig aConfig) {
		return html -> ContentAreaExtractor.parseWithConfig(CrawlerMode.STANDARD, html, aConfig)
				.map(ContentAreaExtractor::getTextExtractor)
				.map(TextExtractor::toString)
				.orElse("");
	}

	private static Function<String, String> createPageTextNoAnchors() {
		HtmlElementListsConfig config = new HtmlElementListsConfig();
		config.setMode(HtmlElementMode.EXCLUDE);
		config.getHtmlTags().setWordsString("a");
		return createTextExtractor(config);
	}

	private static Function<String, String> createElementFilter(HtmlElementListsConfig aConfig) {
		return createLineBreakNormaliser().andThen(html ->
				ContentAreaExtractor.parseWithConfig(CrawlerMode.STANDARD, html, aConfig)
						.map(Source::toString)
						.orElse(""));
	}

	private static Function<String, String> createHeadProcessor() {
		HtmlElementListsConfig config = new HtmlElementListsConfig();
		config.setMode(HtmlElementMode.INCLUDE);
		config.getHtmlTags().setWordsString("head");
		return createElementFilter(config);
	}

	private static Function<String, String> createBodyProcessor() {
		HtmlElementListsConfig config = new HtmlElementListsConfig();
		config.setMode(HtmlElementMode.INCLUDE);
		config.getHtmlTags().setWordsString("body");
		return createElementFilter(config);
	}

}
