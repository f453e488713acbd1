/*
 * Builds the structured data details tab around one StructuredDataCache made from the config. The
 * cache is shared by a details panel, which is displayed, and a StructuredDataTable, which is only
 * used for export. setUrls and reset forward to both; reset also clears the cache first. The
 * toolbar's Export button passes the table to the main window, and it is enabled only while that
 * table has rows.
 */
package seo.spider.ui.structureddata;

import java.util.List;
import java.util.Optional;

import javafx.beans.InvalidationListener;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.BorderPane;

import org.controlsfx.glyphfont.FontAwesome;

import seo.spider.config.SpiderConfig;
import seo.spider.ui.DetailsTab;
import seo.spider.ui.Exporter;
import seo.spider.ui.ReportExporter;
import seo.spider.ui.TableViewModel;
import seo.spider.ui.CrawlSettings;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.seospider.structured.data.rdf.StructuredDataCache;
import uk.co.mivotor.ui.ElementIds;
import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.ui.components.ButtonBuilder;

public class StructuredDataPanel implements DetailsTab {

    /**
     * The same string serves as the tab title, part of the export button id, and all three names
     * passed to exportTable.
     */
    private static final String title = UiStrings.getDetailsTabStructuredDataDetails();

    private final StructuredDataCache cache;
    private final StructuredDataDetailsPanel content;
    private final StructuredDataTable table;
    private final ReportExporter parent;

    private final BorderPane pane;

    public StructuredDataPanel(SpiderConfig config, ReportExporter parent) {
        // The cache is created first because both the details panel and the table take it in their
        // constructors.
        this.cache = new StructuredDataCache(config);
        this.content = new StructuredDataDetailsPanel(cache, config);
        this.parent = parent;
        this.table = new StructuredDataTable(cache);
        // buildPane runs last because it reads table, content and parent, which must already be
        // set.
        this.pane = buildPane();
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setUrls(List<UrlRecord> items) {
        content.setUrls(items);
        table.setUrls(items);
    }

    @Override
    public void loadAsync(Callback callback) {
        callback.call();
    }

    @Override
    public void reset() {
        cache.clearCache();
        content.reset();
        table.reset();
    }

    @Override
    public Optional<Exporter> getExporter() {
        // Always present; the export source wraps whatever rows the table holds when the export
        // runs.
        return Optional.of(Exporter.ofDefault(new TableViewModel(table.getTable()), new SimpleBooleanProperty(true)));
    }

    @Override
    public Node getContent() {
        return pane;
    }

    @Override
    public boolean applyFilter(CrawlSettings settings) {
        return settings.isStructuredDataEnabled();
    }
    
    private BorderPane buildPane() {
        ToolBar toolBar = new ToolBar();
        Button exportTableButton = new ButtonBuilder().text("Export").graphic(FontAwesome.Glyph.UPLOAD)
            .id(ElementIds.detailTableExportButtonId(title))
            .eventHandler((Callback) () -> parent.exportNamedReport(title, title, title, new TableViewModel(table.getTable())))
            .disabled().build();

        // Any change to the table's row list re-checks the button, so it enables after setUrls
        // fills rows for a single URL and disables again after reset empties them.
        table.getTable().getItems().addListener((InvalidationListener) e -> 
            exportTableButton.setDisable(table.getTable().getItems().isEmpty()));
        
        toolBar.getItems().add(exportTableButton);

        // Only the details panel goes in the centre, so the table is never placed in the scene and
        // serves only as the export source.
        BorderPane pane = new BorderPane(content.getContent());
        pane.setTop(toolBar);
        
        return pane;
    }
}
