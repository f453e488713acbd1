/*
 * Fills in the renderer's truncate and measure hooks for the title, URL and description, measuring
 * pixel width in each field's font. When a field is too wide, it is cut with
 * SERPHelpers.truncateToWidth and " ..." is appended. The description's measure and truncate both
 * add an optional prefix from the renderer settings, so the prefix uses up width the description
 * would otherwise get.
 */
package seo.spider.serps;

import uk.co.mivotor.utils.urlutil.URLUtil;

public class SerpFieldFormatter extends SerpTableRenderer {
    public SerpFieldFormatter(SerpFieldSpec titleSpec, SerpFieldSpec urlSpec, SerpFieldSpec descriptionSpec) {
        super(titleSpec, urlSpec, descriptionSpec);
    }

    @Override
    String truncateTitle(String preProcessedTitle) {
        String result = preProcessedTitle;
        boolean isTruncated = false;
        // Check to see if the title should be truncated.
        if (measureTitleWidth(result) > titleSpec.getWidth()) {
            // Word-boundary cutting is on, so a cut that lands mid-word drops back to the last
            // space; the helper also strips tags before measuring.
            result = SERPHelpers.truncateToWidth(result, titleSpec.getWidth(), titleSpec.getFontName(), titleSpec.getFontSize(), SERPHelpers.WordBoundaryTruncate.ON);
            isTruncated = true;
        }

        // Separators are trimmed whether or not the title was cut, so the ellipsis follows text
        // rather than a character such as | or -.
        result = SERPHelpers.trimSeparators(result).trim();

        if (isTruncated) {
            result = result + " ...";
        }
        return result;
    }

    @Override
    int measureTitleWidth(String preProcessedTitle) {
        return SERPHelpers.measureWidth(preProcessedTitle, titleSpec.getFontName(), titleSpec.getFontSize());
    }

    @Override
    String truncateUrl(String preProcessedUrl) {
        String result = preProcessedUrl;
        if (measureUrlWidth(preProcessedUrl) > urlSpec.getWidth()) {
            // Word cutting is off here, so the URL may be cut in the middle of a segment.
            String truncated = SERPHelpers.truncateToWidth(preProcessedUrl, urlSpec.getWidth(), urlSpec.getFontName(), urlSpec.getFontSize(), SERPHelpers.WordBoundaryTruncate.OFF);
            if (truncated.length() != preProcessedUrl.length()) {
                // Unlike the Title and Description element we avoid cutting into the domain: if the truncation
                // reaches into it, fall back to the protocol and domain up to the first › separator.
                int base = preProcessedUrl.indexOf('›');
                String basePath = preProcessedUrl;
                if (base != -1) {
                    basePath = preProcessedUrl.substring(0, base).trim();
                }

                // baseUrl is the protocol plus domain, as URLUtil returns them, of the text before
                // the first ›. If the cut left fewer characters than that, the whole base is shown
                // followed by a separator instead. For example, an 8-character cut against a
                // 19-character base is replaced by the base and " › ".
                String baseUrl = URLUtil.getProtocol(basePath) + URLUtil.getDomain(URLUtil.addProtocolIfMissing(basePath));
                if (truncated.length() < baseUrl.length()) {
                    truncated = baseUrl + " › ";
                }
            }
            // The ellipsis is added whenever the full URL was too wide, including when the
            // fallback replaced the cut text.
            result = truncated + " ...";
        }
        return result;
    }

    @Override
    int measureUrlWidth(String preProcessedUrl) {
        return SERPHelpers.measureWidth(preProcessedUrl, urlSpec.getFontName(), urlSpec.getFontSize());
    }

    @Override
    String truncateDescription(String preProcessedDescription) {
        // The base constructor stores "true" for this setting, so the prefix counts unless a
        // caller changes it. A missing description_prefix reads as an empty string.
        boolean descriptionPrefixAffectsCutoff = "true".equals(getSetting("description_prefix_affects_cutoff"));
        String prefix = "";
        if (descriptionPrefixAffectsCutoff) {
            prefix = getSetting("description_prefix");
        }

        String displayName = prefix + preProcessedDescription;
        boolean isTruncated = false;
        // Check to see if the description should be truncated.
        if (measureDescriptionWidth(preProcessedDescription) > descriptionSpec.getWidth()) {
            displayName = SERPHelpers.truncateToWidth(displayName, descriptionSpec.getWidth(), descriptionSpec.getFontName(), descriptionSpec.getFontSize(), SERPHelpers.WordBoundaryTruncate.ON);
            isTruncated = true;
        }

        String result = "";
        // The prefix is removed by length after cutting. If the cut fell inside the prefix, for
        // example a 10-character prefix and an 8-character cut, the result is empty.
        if (prefix.length() < displayName.length()) {
            result = displayName.substring(prefix.length());
        }

        // One trailing hyphen left by the cut is removed.
        result = result.replaceAll("[-]$", "");
        result = normalizeWhitespace(result);
        if (isTruncated) {
            result = result + " ...";
        }
        return result;
    }

    @Override
    int measureDescriptionWidth(String preProcessedDescription) {
        boolean descriptionPrefixAffectsCutoff = "true".equals(getSetting("description_prefix_affects_cutoff"));
        String prefix = "";
        if (descriptionPrefixAffectsCutoff) {
            prefix = getSetting("description_prefix");
        }

        String displayName = prefix + preProcessedDescription;
        return SERPHelpers.measureWidth(displayName, descriptionSpec.getFontName(), descriptionSpec.getFontSize());
    }


    private String normalizeWhitespace(String input) {
        String result = input;
        // Only the first 1024 characters, or the whole string if it is shorter, are searched for
        // keywords; highlightKeywords appends the rest unchanged.
        int maxCharsToProcess = Math.min(1024, result.length());

        String keywords = getSetting("title_keywords");
        if (!keywords.isEmpty()) {
            // Bold the title keywords.
            result = SERPHelpers.highlightKeywords(keywords, result, maxCharsToProcess);
        }
        return result;
    }
}
