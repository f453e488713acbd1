/*
 * Runs a regular expression over a page's raw text rather than a parsed document. Each match
 * yields one string: the whole match when the pattern has no groups, otherwise all groups joined
 * end to end. validate only checks that the expression compiles. On a bad pattern, extract logs
 * and stops instead of throwing.
 */
package seo.spider.extraction;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.ExtractionConfigStatus;
import seo.spider.extraction.CustomExtractionInfo.DataType;

public class RegexValueExtractor implements ValueExtractor {
    private static final Logger logger = LogManager.getLogger(RegexValueExtractor.class.getName());
    private final String url;
    private final String text;

    public RegexValueExtractor(String url, String text) {
        this.url = url;
        this.text = text;
    }

    @Override
    public List<String> extract(String regexString, DataType dataType, String attribute, int maxCount) {
        List<String> ret = new ArrayList<>();

        if (!regexString.isEmpty()) {
            try {
                // DOTALL lets . span line breaks, so one pattern can match across lines of markup.
                Pattern pattern = Pattern.compile(regexString, Pattern.DOTALL);
                Matcher matcher = pattern.matcher(text);
                while (matcher.find() && ret.size() < maxCount) {
                    logger.debug(() -> "Group count: " + matcher.groupCount());
                    if (matcher.groupCount() > 0) {
                        ret.add(joinGroups(matcher));
                    } else {
                        ret.add(matcher.group());
                    }
                }
            } catch (PatternSyntaxException e) {
                logger.warn("Scraping failed for url: '" + url + "', because regex: '" + regexString + "' is invalid: " + e, e);
            } catch (StackOverflowError e) {
                logger.warn("Scraping failed for url: '" + url + "', because regex: '" + regexString + "' caused a stack overflow error: " + e, e);
            }
        }

        return ret;
    }

    @Override
    public ExtractionConfigStatus validate(String expression, DataType dataType, String attribute) {
        ExtractionConfigStatus ret = ExtractionConfigStatus.createValid();
        if (expression.isEmpty()) {
            ret = ExtractionConfigStatus.createInvalid("Regex cannot be empty");
        } else {
            try {
                // This compiles without DOTALL; the flag does not change which patterns parse, so
                // the check agrees with extract.
                Pattern.compile(expression);
            } catch (PatternSyntaxException e) {
                ret = ExtractionConfigStatus.createInvalid(e.getLocalizedMessage());
            }
        }
        return ret;

    }

    /**
     * Concatenates groups 1 to groupCount with no separator: for id=(\d+)-(\d+) on id=12-34, the
     * value is 1234.
     */
    private String joinGroups(Matcher matcher) {
        StringBuilder matches = new StringBuilder();

        for (int i = 1; i < matcher.groupCount() + 1; ++i) {
            logger.debug("Group: " + i + " = " + matcher.group(i));
            if (matcher.group(i) != null) {
                matches.append(matcher.group(i));
            }
        }
        return matches.toString();
    }
}
