/*
 * Only the raw newline-separated text is persisted; the compiled patterns are derived from it by
 * compilePatterns whenever the text is set or the object is deserialized. isExcluded and
 * findMatchingPattern test a URL against the compiled list in entry order.
 */
package seo.spider.config;

import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.serialisation.FieldsUnserialiser;

/**
 * Manages a list of regular expressions which should not be crawled.
 */
public class SpiderConfigExcludeManager implements Serializable {

    private static final Logger LOGGER = LogManager.getLogger(SpiderConfigExcludeManager.class.getName());
    private static final long serialVersionUID = 1L;

    private String mRawExcludeListString = "";
    /**
     * Transient, so it is rebuilt in readObject; holds only the entries that compiled.
     */
    private transient List<Pattern> patterns = new ArrayList<>();


    /**
     * Returns the raw string of regexps that were entered (separated by newline).
     */
    public synchronized String getRawExcludeListString() {
        return mRawExcludeListString;
    }

    /**
     * Sets the raw string of regexps to be used for exclusion (separated by newline).
     */
    public synchronized void setRawExcludeListString(String rawExcludeListString) {
        mRawExcludeListString = rawExcludeListString;
        compilePatterns();
    }

    /**
     * Checks if the given url matches any of the entered regular expressions.
     */
    public synchronized boolean isExcluded(String url) {
        // A match always yields non-empty text, since blank entries are skipped when compiling.
        return !findMatchingPattern(url).isEmpty();
    }

    public boolean isNotExcluded(String url) {
        return !isExcluded(url);
    }

    public synchronized String findMatchingPattern(String url) {
        String matchingText = "";
        for (Pattern pattern : patterns) {
            Matcher m = pattern.matcher(url);
            // matches() needs the whole URL to match, so "page" does not exclude "/page/1" but
            // ".*page.*" does.
            if (m.matches()) {
                // The first match in entry order wins and its source text is returned; no match
                // leaves the empty string.
                matchingText = pattern.toString();
                break;
            }
        }
        return matchingText;
    }

    private void compilePatterns() {
        patterns.clear();
        // Lines are trimmed below, so a trailing carriage return or spaces do not become part of
        // the regex.
        String[] patternStrings = mRawExcludeListString.split("\n");
        for (String pattern : patternStrings) {
            pattern = pattern.trim();
            if (!pattern.isEmpty()) {
                try {
                    patterns.add(Pattern.compile(pattern));
                } catch (PatternSyntaxException e) {
                    LOGGER.info("\"" + pattern + "\" is not a valid regex, removing from Exclude config");
                }
            }
        }
    }

    private void readObject(ObjectInputStream in) {
        FieldsUnserialiser unserialiser = new FieldsUnserialiser(in);
        mRawExcludeListString = unserialiser.get("mRawExcludeListString", "");
        // Field initializers do not run for transient fields during deserialization, so the list
        // is created here before compiling.
        patterns = new ArrayList<>();
        compilePatterns();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("SpiderConfigExcludeManager [");
        for (Pattern pattern : patterns) {
            sb.append(System.getProperty("line.separator"));
            sb.append(pattern);
        }
        sb.append("]");
        return sb.toString();
    }
}
