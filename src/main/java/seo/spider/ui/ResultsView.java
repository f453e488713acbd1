/*
 * Defines the contract shared by the list and tree result views. createNode builds the displayed
 * pane from a ContentRequest and settings, updateView refreshes it with new data, and search
 * filters by text and passes the resulting row count to the callback. By extending
 * CrawlStateListener, a view can receive the crawl events that the panel forwards to it.
 */
package seo.spider.ui;

import java.util.List;
import java.util.function.IntConsumer;

import javafx.scene.layout.StackPane;

import seo.spider.columndata.DisplayColumn;

import uk.co.mivotor.seospider.urls.ContentRequest;
import uk.co.mivotor.utils.ui.javafx.util.ColumnPrefsAccess;

/**
 * Common interface for the different results view implementations
 */
public interface ResultsView extends CrawlStateListener {
	StackPane createNode(final ContentRequest contentRequest, final CrawlSettings model);

	void updateView(final ContentRequest contentRequest, final CrawlSettings settings);

	void search(final String text, final IntConsumer onComplete);

	void prepareView();

	void resetView();

	int getResultCount();

	void expandAll();

	void collapseAll();

	List<DisplayColumn> getColumns();

	void updateOnVisible(boolean visible);

	void applyPreferences();

	ColumnPrefsAccess getColumnPrefsAccess();

	ReportTable getExportModel(final ContentRequest contentRequest);
}
