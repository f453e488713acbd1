/*
 * Counts regex matches of the search text in a text, compiling the pattern with DOTALL on every
 * call so that a dot also matches line breaks. A pattern that fails to compile is logged and
 * replaced by one that never matches, so the caller gets zero instead of an exception.
 */
package seo.spider.occurrence;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RegexSearcher implements CustomSearcher {
    
    private static final Logger logger = LogManager.getLogger(RegexSearcher.class);

    @Override
    public int countMatches(String text, String searchText, boolean caseSensitive) {
        final Pattern pattern = compilePattern(searchText);
        int matches = 0;
        try {
            final Matcher matcher = pattern.matcher(text);
            // Each find resumes after the previous match, so matches never overlap, and a pattern
            // that can match empty text, such as x* on ab, counts every position, giving 3.
            while(matcher.find()) {
                matches++;
            }
        } catch (Exception e) {
            // Any runtime failure while matching is logged, and the count reached so far is
            // returned.
            logger.error("Error trying to match using pattern " + pattern.toString(), e);
        }
        return matches;
    }

    private static Pattern compilePattern(final String searchText) {
        Pattern pattern;
        try {
            pattern = Pattern.compile(searchText, Pattern.DOTALL);
        } catch (PatternSyntaxException pse) {
            // fall back to a pattern that never matches
            pattern = Pattern.compile("a^", Pattern.DOTALL);
            logger.warn(String.format("Unable to compile custom search text '%s'", searchText), pse);
        }
        return pattern;
    }
}
