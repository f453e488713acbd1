package seo.spider.ui;

import java.util.List;
import java.util.function.IntConsumer;
import java.util.regex.Pattern;

import javafx.scene.control.TreeTableView;
import javafx.stage.Window;

import seo.spider.columndata.DisplayColumn;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.urls.ContentRequest;

/**
 * The search of the tree view: counts the URLs of the view whose searched columns match the search
 * text (as the list view's search does), and counts again on refresh as the crawl adds URLs. With
 * no search text every URL counts.
 */
public class ResultsIndex {

    private final ContentRequest results;

    private Pattern pattern;
    private List<DisplayColumn> columns;
    private int matchCount;

    public ResultsIndex(Window owner, ContentRequest results, TreeTableView<SiteStructureItem> treeTable) {
        this.results = results;
    }

    public void search(String searchTerm, List<DisplayColumn> searchColumns, IntConsumer onFinished) {
        pattern = searchTerm.isEmpty() ? null : Pattern.compile(".*" + searchTerm + ".*");
        columns = searchColumns;
        refresh();
        onFinished.accept(matchCount);
    }

    /** Counts the matches again, for the current search. */
    public void refresh() {
        if (pattern == null || columns == null) {
            matchCount = results.size();
            return;
        }
        int count = 0;
        synchronized (results) {
            for (UrlRecord record : results.copyUrls()) {
                if (columns.stream().anyMatch(column -> column.matchesPattern(record, pattern))) {
                    count++;
                }
            }
        }
        matchCount = count;
    }

    public int getMatchCount() {
        return matchCount;
    }

    /** Counts a URL the crawl added, when it matches the current search. */
    public void add(UrlRecord record) {
        if (matches(record)) {
            matchCount++;
        }
    }

    /** Uncounts a URL removed from the view, when it matched the current search. */
    public void remove(UrlRecord record) {
        if (matches(record) && matchCount > 0) {
            matchCount--;
        }
    }

    private boolean matches(UrlRecord record) {
        return pattern == null || columns == null
                || columns.stream().anyMatch(column -> column.matchesPattern(record, pattern));
    }
}
