/*
 * Pairs a UrlTreeModel with the TreeBuilder that fills it, and controls when live URL changes
 * reach the model. Until the view's build callback reports building, no queue exists and addUrl
 * and removeUrl drop their input; after that they queue tasks, which flush runs in arrival order.
 * Starting a new filter throws away any queue, so updates gathered for an earlier build never
 * reach the rebuilt model.
 */
package seo.spider.ui;

import java.util.List;
import java.util.Optional;
import java.util.function.IntConsumer;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.regex.Pattern;

import javafx.beans.property.IntegerProperty;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableView;
import javafx.stage.Window;

import seo.spider.columndata.DisplayColumn;
import seo.spider.ui.treeview.TreeBuilder;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.urls.ContentRequest;

/**
 * Loads URLs into a tree model, optionally filtered by a pattern, and queues later URL additions and removals
 * until they are flushed.
 */
public class SiteStructureTreeLoader {

    private final UrlTreeModel model;
    private final TreeBuilder view;

    private Predicate<UrlRecord> urlFilter;
    /**
     * Empty means updates are ignored; present means they are collected for flush.
     */
    private Optional<PendingTaskQueue> pending = Optional.empty();

    public SiteStructureTreeLoader(Window window, ContentRequest contentRequest, TreeTableView<SiteStructureItem> urlTree, Supplier<StatsListener> statsSupplier, int maxExpandLevel) {
        model = new UrlTreeModel(statsSupplier, maxExpandLevel);
        view = new TreeBuilder(window, contentRequest, urlTree, model);
    }

    public TreeItem<SiteStructureItem> getRoot() {
        return model.getRoot();
    }

    public void applyFilter(String filter, List<DisplayColumn> columnsInUse, IntConsumer rowCountListener) {
        // Discard any pending updates from a previous build.
        pending = Optional.empty();

        model.clear();
        urlFilter = buildFilter(filter, columnsInUse);
        // The view decides when building starts. startBatch is its callback: it creates the queue
        // and reports the row count.
        view.build(urlFilter, building -> startBatch(building, rowCountListener));
    }

    public void addUrl(UrlRecord url) {
        pending.ifPresent(p -> {
            // The filter is tested when the change arrives, so filtered-out URLs never enter the
            // queue.
            if (urlFilter.test(url)) {
                p.add(() -> model.addUrl(url));
            }
        });
    }

    public void removeUrl(UrlRecord url) {
        // Removals are queued without testing the filter.
        pending.ifPresent(p -> p.add(() -> model.removeUrl(url)));
    }

    public void clear() {
        model.clear();
        pending = Optional.empty();
    }

    public boolean isFiltering() {
        return !pending.isEmpty();
    }

    public int getRowCount() {
        return model.getRowCount();
    }

    public IntegerProperty maxDepthProperty() {
        return model.maxDepthProperty();
    }

    /**
     * Tasks run on the calling thread in the order they were added, and drain replaces the queue,
     * so each task runs once.
     */
    public void flush() {
        pending.ifPresent(p -> p.drain().forEach(PendingTask::perform));
    }

    public void setExpandDepth(int expandDepth) {
        model.setExpandDepth(expandDepth);
    }

    private void startBatch(boolean building, IntConsumer rowCountListener) {
        if (building) {
            pending = Optional.of(new PendingTaskQueue());
        }
        rowCountListener.accept(getRowCount());
    }

    private Predicate<UrlRecord> buildFilter(String filterText, List<DisplayColumn> columnsInUse) {
        if (filterText.isEmpty()) {
            return url -> true;
        } else {
            // The filter text is used as a regular expression, not a literal, and an invalid one
            // makes Pattern.compile throw. For "blog" the pattern is ".*blog.*", tested against
            // each column in use.
            final Pattern pattern = Pattern.compile(".*" + filterText + ".*");
            return url -> columnsInUse.stream().anyMatch(column -> column.matchesPattern(url, pattern));
        }
    }
}
