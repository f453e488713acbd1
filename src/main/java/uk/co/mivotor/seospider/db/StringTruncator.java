/*
 * Shortens strings to fit size limits and logs a warning each time content is lost.
 */
package uk.co.mivotor.seospider.db;

import java.text.MessageFormat;
import java.util.Locale;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.string.SfStringUtils;

public class StringTruncator {
  private static final Logger logger = LogManager.getLogger(StringTruncator.class);

  private StringTruncator() {}

  public static String truncate(String s, int maxLength, String description) {
    String ellipsisString = SfStringUtils.truncate(s, maxLength);
    // Warns only when the result is shorter than the input. The message is built inside the
    // supplier, so no formatting is done when warnings are disabled.
    if ((ellipsisString != null) && (ellipsisString.length() < s.length())) {
      logger.warn(
          () -> format(
              "TRUNCATION! {0} has had its content truncated to [{1,Number,Integer}] characters. The input string had [{2,Number,Integer}] characters",
              description, ellipsisString.length(), s.length()
          ));
    }

    return ellipsisString;
  }

  public static String emptyIfTooLong(String s, int maxLength, String description) {
    // An over-long string is made empty rather than cut. For example, maxLength 5 turns "abcdefg"
    // into "", while "abc" and null come back unchanged.
    String result = ((s != null) && (maxLength < s.length())) ? "" : s;
    if ((result != null) && result.isEmpty() && !s.isEmpty()) {
      logger.warn(() -> format(
          "TRUNCATION! {0} has had its content made empty.The input string had [{1,Number,Integer}] characters, and was: [{2}]",
          description, s.length(), s
      ));
    }
    return result;
  }

  private static String format(String messageFormat, Object... args) {
    // Formats with the UK locale, so integer arguments get comma grouping: 12345 becomes 12,345.
    return new MessageFormat(messageFormat, Locale.UK).format(args, new StringBuffer(), null)
        .toString();
  }
}
