/*
 * Runs extraction rules against one page, keeping one extractor per ExtractionType so the page is
 * parsed at most once per engine, however many rules use it.
 */
package seo.spider.extraction;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import seo.spider.extraction.CustomExtractionInfo.ExtractionType;

public class ExtractionRunner {
    private final Map<ExtractionType, ValueExtractor> extractorsByType = new EnumMap<>(ExtractionType.class);
    private final String url;
    private final String html;

    public ExtractionRunner(String url, String html) {
        this.url = url;
        this.html = html;
    }

    public List<String> extract(CustomExtractionInfo extractionInfo, int maxNumOfValues) {
        ExtractionType extractionType = extractionInfo.getExtractionType();
        // Each extractor is created lazily on the first use of its type and reused for later rules
        // of the same type.
        ValueExtractor extractor = extractorsByType.computeIfAbsent(extractionType, t -> t.createExtractor(html, url));
        List<String> ret = new ArrayList<>();
        if (extractor.validate(extractionInfo.getExpression(), extractionInfo.getDataType(), extractionInfo.getAttribute()).isValid()) {
            ret = extractor.extract(extractionInfo.getExpression(), extractionInfo.getDataType(), extractionInfo.getAttribute(), maxNumOfValues);
            // Callers always get at least one entry, because no matches become a single empty
            // string.
            if (ret.isEmpty()) {
                ret.add("");
            }
        } else {
            ret.add("Invalid Custom Extraction Configured");
        }
        return ret;
    }
}
