package seo.spider.serps;

import java.awt.Canvas;
import java.awt.Font;
import java.awt.FontMetrics;
import java.lang.Character.UnicodeBlock;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.text.View;

import org.apache.commons.lang3.SystemUtils;
import org.apache.commons.text.StringEscapeUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jsoup.Jsoup;

import uk.co.mivotor.utils.utils.LruCache;

public class SERPHelpers {
    private static final Map<String, FontMetrics> fontMetricsCache = new LruCache<>(10);
    private static final Logger logger = LogManager.getLogger(SERPHelpers.class.getName());

    private static Set<Character.UnicodeBlock> wideCharBlocks = new HashSet<>();
    private static boolean initialized = false;
    private static String defaultFontName;
    private static JLabel htmlLabel;
    private static Canvas measuringCanvas;
    private static WidthMeasurer widthMeasurer;

    static {
        initialize();
    }

    private SERPHelpers() {
    }

    public static void initialize() {
        // Has this class been initialized?
        if (initialized)
            return;

        // determine the appropriate look and feel
        if (SystemUtils.IS_OS_WINDOWS) {
            try {
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            } catch (IllegalAccessException |
                    ClassNotFoundException |
                    InstantiationException |
                    UnsupportedLookAndFeelException e) {
                logger.warn(() -> "Unable to set system look and feel: " + e, e);
            }
        }
        // Unicode blocks treated as CJK-like text.
        wideCharBlocks.add(UnicodeBlock.THAI);
        wideCharBlocks.add(UnicodeBlock.HIRAGANA);
        wideCharBlocks.add(UnicodeBlock.KATAKANA);
        wideCharBlocks.add(UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS);

        if (SystemUtils.IS_OS_MAC) {
            widthMeasurer = new FontMetricsWidthMeasurer();
            defaultFontName = "ArialUnicodeMS";
        } else {
            widthMeasurer = new HybridWidthMeasurer();
            defaultFontName = "Arial";
        }

        htmlLabel = new JLabel();
        // measuringCanvas is used for getFontMetrics.
        measuringCanvas = new Canvas();

        initialized = true;
    }

    static String getDefaultFontName() {
        return defaultFontName;
    }

    /**
     * This truncates a string to the last word boundary.  Note: if the string contains a CJK or Kana character it
     * is returned unchanged.
     */
    static String truncateToLastWord(String input) {
        String result = input;
        if (!containsCjk(input)) {
            int index = input.lastIndexOf(' ');
            if (index == -1) {
                index = 0;
            }
            result = result.substring(0, index);
        }
        return result;
    }

    static String highlightKeywords(String keywords, String normalized, int maxCharsToProcess) {
        // highlight keywords in title
        String normalizedSubstring;
        if (keywords.isEmpty()) {
            return normalized;
        }
        // Only apply highlighting keywords on the first maxCharsToProcess characters.
        normalizedSubstring = normalized.substring(0, maxCharsToProcess);

        StringBuilder sb = new StringBuilder();
        // Wrap each keyword in word boundaries.
        for (String keyword : keywords.split("[ ]+")) {
            sb.append("\\b");
            sb.append(Pattern.quote(keyword));
            sb.append("\\b ");
        }
        String keywordMatches = sb.toString()
                .trim()
                .replace(" ", "|");

        Pattern p = Pattern.compile("(?i)" + keywordMatches);
        Matcher m = p.matcher(normalizedSubstring);
        return m.replaceAll("<b>$0</b>") + normalized.substring(maxCharsToProcess);
    }

    static String trimSeparators(String input) {
        return trimTrailingSeparators(trimLeadingSeparators(input));
    }


    /**
     * This method will trim any trailing separators from a string.
     */
    static String trimTrailingSeparators(String input) {
        String result = input;
        int pos = 0;
        for (pos = result.length() - 1; pos >= 0; pos--) {
            if (isSeparator(result.codePointAt(pos))) {
                continue;
            }
            break;
        }
        if (pos < result.length() - 1) {
            result = result.substring(0, pos + 1);
        }
        return result;
    }


    /**
     * This method will trim any leading separators from the passed in string.
     */
    static String trimLeadingSeparators(String input) {
        String result = input;
        int pos = 0;
        for (pos = 0; pos < result.length(); pos++) {
            if (isSeparator(result.codePointAt(pos))) {
                continue;
            }
            break;
        }
        if (pos != 0) {
            result = result.substring(pos);
        }
        return result;
    }

    /**
     * Measures the pixel width of the string in the given font.  A null or empty string measures 0.
     */
    static int measureWidth(String normalized, String fontName, int fontSize) {
        int result = 0;
        if (normalized == null || normalized.isEmpty()) {
            return result;
        }
        result = widthMeasurer.measure(normalized, fontName, fontSize);
        return result;
    }

    /**
     * Truncates the plain text of the string to the longest prefix whose escaped width fits in the passed in width,
     * found by a binary search over the characters.  Optionally cuts back to the last whole word.
     */
    static String truncateToWidth(String metaRobots, int width, String fontFamily, int fontSize, WordBoundaryTruncate wordTruncate) {
        // When extracting and truncating text to the requested width we need to first remove tags from the string. The
        // concern here is if we didn't extract text first we might chop tags such that the intended output is a broken
        // html output. For example: <table><tr><td> in a field with a pixel length of 5 would be truncated to leave
        // <tab and jsoup for one would treat this as invalid and then escape the input to become &lt;tab.
        String metaRobotsEntityDecoded = extractPlainText(metaRobots);
        String result = metaRobotsEntityDecoded;
        if (measureWidth(StringEscapeUtils.escapeHtml4(result), fontFamily, fontSize) > width) {
            int r = result.length();
            int high = r;
            int low = 0;
            int target = r / 2;
            boolean done = false;
            while (!done) {
                result = metaRobotsEntityDecoded.substring(0, target);
                if (measureWidth(StringEscapeUtils.escapeHtml4(result), fontFamily, fontSize) > width) {
                    // Too wide.
                    high = target;
                    target = (target + low) / 2;
                } else {
                    // Possible.
                    low = target;
                    target = (target + high) / 2;
                }
                if (high - low <= 1) {
                    // Small enough; done.
                    result = metaRobotsEntityDecoded.substring(0, target);
                    done = true;
                }
            }
            // The result might have been truncated in the middle of a word.
            // If so, strip back to the last entire word.
            if (wordTruncate == WordBoundaryTruncate.ON && isMidWordCut(metaRobotsEntityDecoded, result)) {
                result = truncateToLastWord(result);
            }
        }
        return result;
    }

    /**
     * This method will determine if the truncation point of the result string occurs mid-word.
     */
    private static boolean isMidWordCut(String metaRobots, String result) {
        boolean cutWord = false;
        if (result.length() < metaRobots.length()) {
            char c = metaRobots.charAt(result.length());
            cutWord = (c != ' ');
        }
        return cutWord;
    }

    /**
     * This method is to be used to get clean text out of a field that could contain html.
     */
    static String extractPlainText(String metaRobots) {
        return Jsoup.parse(metaRobots).text().trim();
    }

    /**
     * This method is to be used to get html escaped text out of a field that may have tags in it.
     */
    static String escapeHtml(String metaRobots) {
        return StringEscapeUtils.escapeHtml4(extractPlainText(metaRobots));
    }

    /**
     * This method will identify a known separator from the passed in code point.
     * The intent here is to remove leading and trailing separator characters from a string.
     */
    private static boolean isSeparator(int codePoint) {
        String separators = "!.»[&) ,|-]–—/:@";
        boolean result = false;
        for (int i = 0; i < separators.length(); i++) {
            if (codePoint == separators.codePointAt(i)) {
                result = true;
                break;
            }

        }
        return result;
    }


    /**
     * This method will iterate through each character in the string and see if there is at least one character that
     * is not cleanly measurable with font metrics.
     */
    static boolean containsCjk(String normalized) {
        boolean result = false;
        for (char ch : normalized.toCharArray()) {
            if (wideCharBlocks.contains(UnicodeBlock.of(ch))) {
                result = true;
                break;
            }
        }
        return result;
    }

    static int measureFontWidth(String normalized, String fontName, int fontSize) {
        int result = 0;
        FontMetrics metrics = getFontMetrics(fontName, fontSize);
        if (metrics != null) {
            result = metrics.stringWidth(extractPlainText(normalized));
        }
        return result;
    }

    private synchronized static FontMetrics getFontMetrics(String fontName, int fontSize) {
        String cacheKey = fontName + fontSize;
        if (!fontMetricsCache.containsKey(cacheKey)) {
            fontMetricsCache.put(cacheKey, createFontMetrics(fontName, fontSize));
        }
        return fontMetricsCache.get(cacheKey);
    }

    private static FontMetrics createFontMetrics(String fontName, int fontSize) {
        return measuringCanvas.getFontMetrics(new Font(fontName, Font.PLAIN, fontSize));
    }

    static int measureHtmlWidth(String htmlString, String fontName, int fontSize) {
        int result = 0;

        if (htmlString != null && !htmlString.isEmpty()) {
            StringBuilder style = new StringBuilder();
            style.append("font-weight:normal;");
            if (!containsCjk(htmlString)) {
                // Strings with CJK characters leave the font family unset so that a font covering them is used.
                style.append("font-family:").append(fontName).append(";");
            }
            style.append("font-size:").append(fontSize).append("pt;");
            try {
                String html = htmlString;
                html = escapeHtml(html);
                String htmlTemplate = "<div style=\"" + style + "\">" + html + "</div>";

                View baseView = BasicHTML.createHTMLView(htmlLabel, htmlTemplate);
                result = (int) baseView.getPreferredSpan(View.X_AXIS);
            } catch (RuntimeException ex) {
                logger.error(() -> "Failed to create HTML renderer for html using string:\n" + htmlString, ex);
            }
        }
        return result;
    }

    /**
     * This enum is used to determine if we should try and word boundary the text at truncation.
     */
    public enum WordBoundaryTruncate {
        ON,
        OFF
    }
}
