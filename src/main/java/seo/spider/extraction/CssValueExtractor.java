/*
 * Runs CSS selector rules with jsoup against one page, which is parsed once in the constructor and
 * reused for every call. extract passes a non-empty query to selectValues. For each matched
 * element, selectValues returns either an attribute value or the element's content, chosen by the
 * DataType through ElementContentVisitor. validate checks a selector without touching the page,
 * and a bad selector never throws out of either method.
 */
package seo.spider.extraction;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.jsoup.select.Selector.SelectorParseException;

import seo.spider.config.ExtractionConfigStatus;
import seo.spider.extraction.CustomExtractionInfo.DataType;

public class CssValueExtractor implements ValueExtractor {
    private static final Logger logger = LogManager.getLogger(CssValueExtractor.class.getName());
    private final Document document;
    private final String pageUrl;

    public CssValueExtractor(String html, String pageUrl) {
        this.document = Jsoup.parse(html);
        this.pageUrl = pageUrl;
    }

    @Override
    public List<String> extract(String cssQuery, DataType dataType, String attribute, int maxCount) {
        List<String> ret = new ArrayList<>();

        if (!cssQuery.isEmpty()) {
            ret = selectValues(cssQuery, dataType, attribute, maxCount);
        }

        return ret;
    }

    @Override
    public ExtractionConfigStatus validate(String expression, DataType dataType, String attribute) {
        // The selector is compiled by running it against an empty document; a parse error's
        // message becomes the invalid status text, and any other exception gets a generic message.
        ExtractionConfigStatus ret = ExtractionConfigStatus.createValid();

        if (expression.isEmpty()) {
            ret = ExtractionConfigStatus.createInvalid("CSS Path cannot be empty");
        } else {
            Document dummy = Jsoup.parse("");
            try {
                dummy.select(expression);
            } catch (SelectorParseException | IllegalArgumentException e) {
                ret = ExtractionConfigStatus.createInvalid(e.getLocalizedMessage());
            } catch (Exception e) {
                ret = ExtractionConfigStatus.createInvalid("Parsing Error");
            }
        }

        return ret;
    }

    // @formatter:off
    private List<String> selectValues(
            String cssQuery,
            DataType dataType,
            String attribute,
            int maxCount
            ) { // @formatter:on
        List<String> values = new ArrayList<>();

        try {

            // A malformed selector throws here, before any value is added, so the catch below
            // leaves the list empty.
            Elements elements = document.select(cssQuery);
                logger.debug(() -> "cssQuery: " + cssQuery + ", attribute: " + attribute + " returned " + elements.size() + " results");
                if (!elements.isEmpty()) {
                    for (Element element : elements) {
                        // With no attribute, the DataType picks inner HTML, outer HTML or text;
                        // otherwise the attribute's value is taken, which jsoup returns as an
                        // empty string when the element lacks it.
                        if (attribute.isEmpty()) {
                            ElementContentVisitor nodeVisitor = new ElementContentVisitor(dataType, element);
                            values.add(nodeVisitor.getValue());
                        } else {
                            values.add(element.attr(attribute));
                        }
                        // Caps the result: with maxCount 2 and five matching elements, only the
                        // first two in document order are kept.
                        if (values.size() >= maxCount) {
                            break;
                        }
                    }
                }
            } catch (SelectorParseException | IllegalArgumentException e) {
                logger.debug(() -> "cssQuery: " + cssQuery + " for url: " + pageUrl + " produced an exception " + e, e);
            }

        return values;
    }
}
