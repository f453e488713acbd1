/*
 * Prepares crawled HTML for content analysis with the Jericho parser in two passes. cleanHtml
 * parses the raw HTML and strips the elements ElementFilter selects, plus all noscript elements in
 * RENDER mode, then serializes what is left. parseWithConfig parses that cleaned text again into a
 * fully parsed Source, which getVisibleText renders to plain text. A stack overflow while
 * cleaning, or any exception or overflow while rendering, gives an empty Optional instead of an
 * error.
 */
package seo.spider.util;

import java.util.Optional;

import net.htmlparser.jericho.OutputDocument;
import net.htmlparser.jericho.Renderer;
import net.htmlparser.jericho.Source;
import net.htmlparser.jericho.TextExtractor;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.ContentConfig;
import seo.spider.config.CrawlerMode;
import seo.spider.config.HtmlElementListsConfig;
import seo.spider.spider.JerichoLogger;

public class ContentAreaExtractor {

    private static final Logger LOG = LogManager.getLogger(ContentAreaExtractor.class.getName());
    /**
     * One logger instance, shared by every Source built in parseWithConfig.
     */
    private static final net.htmlparser.jericho.Logger JERICHO_LOGGER = new JerichoLogger();

    private ContentAreaExtractor() {
        // Static Utility Class
    }

    public static Optional<Source> parse(CrawlerMode mode, String html) {
        // Uses the default element lists, for which ElementFilter skips the configured include or
        // exclude rules and applies only its built-in removals.
        return parseWithConfig(mode, html, HtmlElementListsConfig.DEFAULT);
    }

    public static Optional<Source> parseWithConfig(CrawlerMode mode, String html, HtmlElementListsConfig htmlExclude) {
        Optional<Source> source = Optional.empty();
        Optional<String> cleanHtml = cleanHtml(html, mode, htmlExclude);

        if (cleanHtml.isPresent()) {
            // A fresh parse is needed because the removals exist only in the OutputDocument text,
            // so element positions in the first Source no longer match the cleaned text.
            Source s = new Source(cleanHtml.get());
            s.setLogger(JERICHO_LOGGER);
            // Parses the whole document in one pass before the Source is handed out.
            s.fullSequentialParse();

            source = Optional.of(s);
        }

        return source;
    }

    public static Optional<String> getVisibleText(String html, CrawlerMode mode, ContentConfig config) {
        Optional<String> result = Optional.empty();

        // If cleaning failed, source is empty, and the method returns empty without rendering.
        Optional<Source> source = parseWithConfig(mode, html, config.getHtmlElementsLists());

        if (source.isPresent()) {
            Renderer renderer = new Renderer(source.get());
            // Lists render with a bullet character, link targets are left out, and alt text is
            // kept only when the config asks for alt text to be checked.
            renderer.setListBullets("\u2022".toCharArray());
            renderer.setIncludeHyperlinkURLs(false);
            renderer.setIncludeAlternateText(config.isCheckAltText());

            try {
                result = Optional.of(renderer.toString());
            } catch (Exception ex) {
                LOG.warn(() -> "Could not get visible text" + ex, ex);
            } catch (StackOverflowError err) {
                LOG.warn(() -> "Stack Overflow getting visible text");
                LOG.trace(() -> err, err);
            }
        }

        return result;
    }

    public static TextExtractor getTextExtractor(Source source) {
        return new VisibleTextExtractor(source);
    }

    // Jericho may overflow the stack while parsing
    static Optional<String> cleanHtml(String html, CrawlerMode mode, HtmlElementListsConfig htmlExcludeConfig) {
        Optional<String> cleanHtml = Optional.empty();
        try {
            Source source = new Source(html);
            source.setLogger(new JerichoLogger());
            OutputDocument document = new OutputDocument(source);

            // Removals are recorded on the OutputDocument and leave the Source unchanged, so every
            // filter check sees the original element tree.
            removeExcludedElements(source, document, htmlExcludeConfig);

            if (mode == CrawlerMode.RENDER) {
                // Noscript content is stripped only in RENDER mode; other modes keep it as text.
                removeNoscript(source, document);
            }

            cleanHtml = Optional.of(document.toString());
        } catch (StackOverflowError or) {
            LOG.debug(() -> "Failed to clean HTML " + or, or);
        }

        return cleanHtml;
    }

    private static void removeNoscript(Source source, OutputDocument document) {
        source.getAllElements("noscript").forEach(document::remove);
    }

    private static void removeExcludedElements(Source source, OutputDocument document, HtmlElementListsConfig htmlExcludeConfig) {
        // Each element is tested on its own; removing an element through the OutputDocument also
        // removes everything inside it.
        source.getAllElements().stream().filter(e -> ElementFilter.matchesFilter(e, htmlExcludeConfig)).forEach(document::remove);
    }
}
