/*
 * Counts literal occurrences of a search string, optionally ignoring case by lowercasing both
 * strings before searching.
 */
package seo.spider.occurrence;

public class TextSearcher implements CustomSearcher {

    @Override
    public int countMatches(String text, String searchText, boolean caseSensitive) {
        if(!caseSensitive) { 
            text = text.toLowerCase();
            searchText = searchText.toLowerCase();
        }
        return countOccurrences(text, searchText);
    }

    // work out how many times a String occurs in a larger String
    private static int countOccurrences(final String text, final String searchText) {
        int lastIndex = -1;
        int count = 0;
        while(true) {
            // Searching from one past the previous hit counts overlapping occurrences, so aa in
            // aaa gives 2, and an empty search text matches every position, so abc gives 4.
            final int index = text.indexOf(searchText, lastIndex+1);
            // indexOf returns -1 when nothing is left, which is never greater than lastIndex, so
            // the loop ends there.
            if (index>lastIndex) {
                lastIndex = index;
                count++;
            } else {
                return count;
            }
        }
    }
}
