/*
 * Diffs the visible text of two crawled pages, found by URL in the crawl results, and renders one
 * side as HTML. Removed words go in del tags, added words go in ins tags, and a br follows each
 * line. The diff is computed once in the constructor and reused by every renderHtml call.
 */
package seo.spider.ui.duplicatecontent;

import com.github.difflib.algorithm.DiffException;
import com.github.difflib.text.DiffRow;
import com.github.difflib.text.DiffRowGenerator;

import java.util.List;

import seo.spider.config.SpiderConfig;
import seo.spider.results.ResultsManager;
import seo.spider.util.ContentAreaExtractor;
import uk.co.mivotor.seospider.data.UrlRecord;

class TextDiffRenderer implements DiffHtmlRenderer {

    private final ResultsManager results;
    private final List<DiffRow> diffRows;

    TextDiffRenderer(ResultsManager results, String url1, String url2) {
        // This field must be assigned before the diff is built, because toLines reads it.
        this.results = results;
        try {
            // Same word-level, whitespace-ignoring diff as the tag renderer, but the markers are
            // real HTML elements that the web view displays.
            diffRows = DiffRowGenerator.create()
                .showInlineDiffs(true)
                .inlineDiffByWord(true)
                .ignoreWhiteSpaces(true)
                .oldTag(text -> Boolean.TRUE.equals(text) ? "<del>" : "</del>")
                .newTag(text -> Boolean.TRUE.equals(text) ? "<ins>" : "</ins>")
                .build()
                .generateDiffRows(toLines(url1), toLines(url2));

        } catch (DiffException e) {
            throw new RuntimeException(e);
        }
    }

    private List<String> toLines(String url) {
        UrlRecord url1Data = results.getDataByUrl(url);
        SpiderConfig config = results.getConfig();
        // Extraction depends on the crawl mode and content settings of the current config, and a
        // page with no visible text gives an empty string, which splits into a single empty line.
        String cleanContent = ContentAreaExtractor.getVisibleText(url1Data.getHost(), config.getCrawlConfig().getCrawlerMode(), config.getContentConfig()).orElse("");
        return List.of(cleanContent.split("\\R"));
    }

    @Override
    public String renderHtml(boolean old) {

        StringBuilder result = new StringBuilder();

        diffRows.forEach(row -> {
            result.append(old ? row.getOldLine() : row.getNewLine());
            // A br follows every row, including the last.
            result.append("<br>");
        });
        return result.toString();
    }
}
