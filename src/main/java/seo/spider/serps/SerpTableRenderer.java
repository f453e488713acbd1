/*
 * Turns a page's title, URL and meta description into SerpFieldResult values, and renders the
 * title and description results as an HTML statistics table. Each analyze method collapses
 * whitespace, runs the field spec's preprocess, then calls the subclass hooks to truncate and
 * measure the preprocessed text. Subclasses supply the six hooks and read shared options from the
 * string settings map through getSetting.
 */
package seo.spider.serps;

import java.util.HashMap;
import java.util.Map;

import uk.co.mivotor.seospider.data.PageData;

/**
 * This class builds the SERP statistics HTML table for a page.
 */
public abstract class SerpTableRenderer {
    protected final SerpFieldSpec titleSpec;
    protected final SerpFieldSpec urlSpec;
    protected final SerpFieldSpec descriptionSpec;
    /**
     * Values are plain strings; a key that was never set reads back through getSetting as an empty
     * string rather than null.
     */
    protected final Map<String, String> settings = new HashMap<>();

    public SerpTableRenderer(SerpFieldSpec titleSpec, SerpFieldSpec urlSpec, SerpFieldSpec descriptionSpec) {
        super();
        this.titleSpec = titleSpec;
        this.urlSpec = urlSpec;
        this.descriptionSpec = descriptionSpec;

        // Seeded so that SerpFieldFormatter counts any description prefix in the description's
        // width unless a caller sets another value.
        setSetting("description_prefix_affects_cutoff", "true");
    }

    public void setSetting(String key, String value) {
        settings.put(key, value);
    }

    public String getSetting(String key) {
        String result = "";
        String setting = settings.get(key);
        if (setting != null) {
            result = setting;
        }
        return result;
    }

    /**
     * The table has two header rows. The first groups three Chars columns and three Pixels
     * columns. The second names the seven columns in the same order that renderRow writes its
     * cells.
     */
    public String renderTable(PageData pageData) {

        // Styles are set inline on each cell.
        String sharedTableStyle = "background-color:rgb(228,228,228);font-weight:normal;";
        String standardStyle = "style='" + sharedTableStyle + "'";
        String leftStyle = "style='" + sharedTableStyle + "text-align:left'";

        int tableFontSize = 14;
        int tableWidth = 630;

        // Build up the statistics cells
        SerpFieldResult titleStats = analyzeTitle(pageData);
        // No URL result is built here, so the body holds only the title and description rows.
        SerpFieldResult descriptionStats = analyzeDescription(pageData);

        String table = "<table cellpadding='5' style='font-family:sans-serif;font-size:"
                + tableFontSize
                + "px;border-collapse:separate;border-spacing:1px;background-color:rgb(239,239,239);width:"
                + tableWidth
                + "px;'>"
                + "<tr><th " + standardStyle + " ></th><th " + standardStyle + " colspan=\"3\">Chars</th>"
                + "<th " + standardStyle + " colspan=\"3\">Pixels</th></tr>"
                + "<tr>"
                + "<th " + leftStyle + ">Element</th>"
                + "<th " + leftStyle + ">Length</th>"
                + "<th " + leftStyle + ">Displayed</th>"
                + "<th " + leftStyle + ">Truncated</th>"
                + "<th " + leftStyle + ">Length</th>"
                + "<th " + leftStyle + ">Available</th>"
                + "<th " + leftStyle + ">Remaining</th>"
                + "</tr>"
                + "<tbody>"
                + renderRow(titleStats, getTitleSpec())
                + renderRow(descriptionStats, getDescriptionSpec())
                + "</tbody></table>";

        return table;
    }

    public SerpFieldResult analyzeTitle(PageData page) {
        String title = normalizeWhitespace(page.getTitle());
        String displayedText = titleSpec.preprocess(title);
        String truncated = truncateTitle(displayedText);
        // Width is measured on the full preprocessed text, not the truncated one, so it can exceed
        // the spec width and make Remaining negative.
        int pixelLength = measureTitleWidth(displayedText);
        return new SerpFieldResult("Title", title, displayedText, truncated, pixelLength);
    }

    public SerpFieldResult analyzeUrl(PageData page) {
        String url = normalizeWhitespace(page.getPrettyUrl());
        String displayedText = urlSpec.preprocess(url);
        String truncated = truncateUrl(displayedText);
        int pixelLength = measureUrlWidth(displayedText);
        return new SerpFieldResult("URL", url, displayedText, truncated, pixelLength);
    }

    public SerpFieldResult analyzeDescription(PageData page) {
        String metaDescription = normalizeWhitespace(page.getMetaDescription());
        String displayedText = descriptionSpec.preprocess(metaDescription);
        String truncated = truncateDescription(displayedText);
        int pixelLength = measureDescriptionWidth(displayedText);
        return new SerpFieldResult("Description", metaDescription, displayedText, truncated, pixelLength);
    }

    public SerpFieldSpec getTitleSpec() {
        return titleSpec;
    }

    public SerpFieldSpec getUrlSpec() {
        return urlSpec;
    }

    public SerpFieldSpec getDescriptionSpec() {
        return descriptionSpec;
    }

    /**
     * Each hook receives text that has already had its whitespace collapsed and been through the
     * spec's preprocess.
     */
    abstract String truncateTitle(String preProcessedTitle);

    abstract int measureTitleWidth(String preProcessedTitle);

    abstract String truncateUrl(String preProcessedUrl);

    abstract int measureUrlWidth(String preProcessedUrl);

    abstract String truncateDescription(String preProcessedDescription);

    abstract int measureDescriptionWidth(String preProcessedDescription);

    /**
     * Null passes through unchanged. Otherwise the text is trimmed and every whitespace run, tabs
     * and newlines included, becomes one space, so " a \n b " becomes "a b".
     */
    private String normalizeWhitespace(String input) {
        String result = input;
        if (result != null) {
            result = result.trim()
                    .replaceAll("\\s+", " ");
        }
        return result;
    }

    private String renderRow(SerpFieldResult result, SerpFieldSpec spec) {
        String standardStyle = "style='background-color:rgb(255,255,255)'";
        String failStyle = "style='background-color:rgb(255,255,255);color:red'";
        String passStyle = "style='background-color:rgb(255,255,255);color:green'";

        // SerpRowStats derives every cell value from the result and spec; truncated characters are
        // counted on plain text once the trailing " ..." is removed.
        SerpRowStats stats = new SerpRowStats(result, spec);

        // Build up the row
        String trimmedPlainTextColumnStyle = stats.getTruncatedChars() > 0 ? failStyle : passStyle;
        // Remaining is spec width minus measured width: a 561-pixel title measuring 600 gives -39
        // and is shown red, while zero or more is green. The truncated-chars cell turns red as
        // soon as one character was cut.
        String remainingStyle = stats.getRemainingPixels() < 0 ? failStyle : passStyle;

        String row = "<tr><td " + standardStyle + ">" + stats.getLabel()
                + "</td><td " + standardStyle + ">" + stats.getTextLength()
                + "</td><td " + standardStyle + ">" + stats.getDisplayedLength()
                + "</td><td " + trimmedPlainTextColumnStyle + ">" + stats.getTruncatedChars()
                + "</td><td " + standardStyle + ">" + stats.getPixelLength()
                + "</td><td " + standardStyle + ">" + stats.getAvailablePixels()
                + "</td><td " + remainingStyle + ">" + stats.getRemainingPixels()
                + "</td></tr>";
        return row;
    }
}
