/*
 * Contract for counting how many times a search text occurs within a larger text.
 */
package seo.spider.occurrence;

public interface CustomSearcher {
    
    int countMatches(String text, String searchText, boolean caseSensitive);
}
