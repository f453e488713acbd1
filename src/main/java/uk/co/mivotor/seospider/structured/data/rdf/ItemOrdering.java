package uk.co.mivotor.seospider.structured.data.rdf;

import java.util.List;

import seo.spider.ui.structureddata.IssueSummary;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.structured.data.model.ParsedDocument;
import uk.co.mivotor.seospider.structured.data.traversal.SubjectResultCollector;

/** Responsible for ordering structured data nodes and associated validation issues. */
public class ItemOrdering {

    /** Processes structured data sections by:
     * 1. Assigning sequential counters to subject nodes
     * 2. Sorting issues in numerical order
     * 3. Tracking the maximum counter value across all sections
     * Returns: Maximum counter value encountered across all sections
     */
    public static long processSections(UrlRecord url, List<ParsedDocument> sections, List<IssueSummary> issues) {
        int counter = 0;
        long maxCounter = 0;

        for (ParsedDocument section : sections) {
            SubjectResultCollector topLevelCounter = new SubjectResultCollector(counter, counter+1, url.getEncodedUrl(), issues);
            section.accept(topLevelCounter);
            counter = topLevelCounter.getCounter();
            maxCounter = Math.max(maxCounter, topLevelCounter.getMaxCount());
        }

        issues.sort(ItemOrdering::compareByNumber);
        return maxCounter;
    }

    /** Compares two IssueSummary objects based on numerical values extracted from their type strings. */
    public static int compareByNumber(IssueSummary a1, IssueSummary a2) {
        Integer num1 = parseNumber(a1.getType());
        Integer num2 = parseNumber(a2.getType());
        return num1.compareTo(num2);
    }

    /** Extracts numerical value from a string by removing all non-digit characters. */
    private static int parseNumber(String str) {
        String digits = str.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
