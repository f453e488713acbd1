package seo.spider.configwindows;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Turns a list of regular expressions into the text of an editing area, one per line, and the
 * area's text back into the list.
 */
public final class RegexListFormatter {

    private RegexListFormatter() {
    }

    public static String format(final List<String> regexes) {
        return regexes == null ? "" : String.join("\n", regexes);
    }

    /**
     * Each line is one expression, trimmed; blank lines are dropped.
     */
    public static List<String> parse(final String text) {
        if (text == null) {
            return new ArrayList<>();
        }
        return Stream.of(text.split("\\R"))
                .map(String::trim)
                .filter(line -> !line.isEmpty())
                .collect(Collectors.toList());
    }
}
