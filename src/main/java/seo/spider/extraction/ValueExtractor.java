/*
 * Common contract for running one expression against a page: validate checks the expression alone,
 * and extract returns at most maxCount strings from the page.
 */
package seo.spider.extraction;

import java.util.List;

import seo.spider.config.ExtractionConfigStatus;
import seo.spider.extraction.CustomExtractionInfo.DataType;

public interface ValueExtractor {
    // @formatter:off
    List<String> extract(
            String selectExpression,
            DataType dataType,
            String attribute,
            int maxCount
            ); // @formatter:on

    ExtractionConfigStatus validate(String selectExpression, DataType dataType, String attribute);
}
