/*
 * Decides validity by compiling each regex with Pattern.compile and turns a PatternSyntaxException
 * into a message. The list form skips null and empty entries and stops at the first failure.
 */
package uk.co.mivotor.utils.string;

import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import uk.co.mivotor.utils.utils.BooleanWithReason;

/**
 * Checks of regular expressions entered by the user.
 */
public final class RegexUtils {

    private RegexUtils() {
    }

    public static boolean isValid(String regex) {
        // Null counts as invalid here, unlike in validateRegexes, which skips it.
        return validate(regex) == null;
    }

    /** True when every non-empty line compiles; else false with the first bad one and why. */
    public static BooleanWithReason validateRegexes(List<String> regexes) {
        for (String regex : regexes) {
            if (regex == null || regex.isEmpty()) {
                continue;
            }
            String problem = validate(regex);
            if (problem != null) {
                return BooleanWithReason.createFalse("Invalid regex \"" + regex + "\": " + problem);
            }
        }
        return BooleanWithReason.createTrue();
    }

    /**
     * Returns null when the regex compiles, else the reason text; the compiled Pattern is thrown
     * away.
     */
    private static String validate(String regex) {
        if (regex == null) {
            return "no regex";
        }
        try {
            Pattern.compile(regex);
            return null;
        } catch (PatternSyntaxException e) {
            // getDescription gives the error alone, without the pattern or the position marker,
            // because the caller adds the regex itself.
            return e.getDescription();
        }
    }
}
