/*
 * Extractor that ignores its input and finds nothing.
 */
package seo.spider.extraction;

import java.util.Arrays;
import java.util.List;

import seo.spider.config.ExtractionConfigStatus;
import seo.spider.extraction.CustomExtractionInfo.DataType;

public class EmptyValueExtractor implements ValueExtractor {

    @Override
    public List<String> extract(String selectExpression, DataType dataType, String attribute, int maxCount) {
        // Always returns one empty string, the same shape ExtractionRunner gives a run that
        // matched nothing.
        return Arrays.asList("");
    }

    @Override
    public ExtractionConfigStatus validate(String selectExpression, DataType dataType, String attribute) {
        return null;
    }

}
