/*
 * Builds the site-structure overview tab. It asks for the internal-URL content request with the
 * all filter and no crawl diff. The structure pane goes above a depth-statistics view in a
 * vertical split. Callers use create, which attaches the Tab, sets its id and reloads the pane
 * each time the tab is selected. reload and refresh each reach both views.
 */
package uk.co.mivotor.ui.crawloverview;

import java.util.List;
import java.util.function.Consumer;

import javafx.geometry.Orientation;
import javafx.scene.control.SplitPane;
import javafx.scene.control.Tab;
import javafx.stage.Window;

import seo.spider.results.ResultsManager;
import seo.spider.seoelements.CrawlDiffType;
import seo.spider.seoelements.InternalElement;
import seo.spider.ui.DialogSaveLocations;

import uk.co.mivotor.seospider.urls.ContentRequest;
import uk.co.mivotor.seospider.messages.UiStrings;

class SiteStructureTab extends BaseTab {

    private final SiteStructurePane pane;
    private final SiteStructureDepthStats depthView;
    private final SplitPane splitPane;

    private SiteStructureTab(Window window, ResultsManager results, DialogSaveLocations saveLocations,
                             Consumer<List<String>> openInTreeViewHandler) {
        super(results);
        final ContentRequest request = results.getSeoElement(InternalElement.INTERNAL_NAME)
                .getContentRequest(InternalElement.ALL_FILTER, CrawlDiffType.NONE);
        // The supplier reads tab only when called. Tree reloads after a clear or refresh therefore
        // happen only while this tab is selected.
        pane = new SiteStructurePane(window, request, saveLocations, () -> tab.isSelected(), openInTreeViewHandler);
        depthView = new SiteStructureDepthStats(results);
        splitPane = new SplitPane(pane.getContent(), depthView.getNode());
        splitPane.orientationProperty().set(Orientation.VERTICAL);
    }

    public static SiteStructureTab create(Window window, ResultsManager results, DialogSaveLocations saveLocations,
                                          Consumer<List<String>> openInTreeViewHandler) {
        final SiteStructureTab view = new SiteStructureTab(window, results, saveLocations, openInTreeViewHandler);
        view.attachTab(new Tab(UiStrings.getOverviewPanelSiteStructure(), view.getSplitPane()));
        view.getTab().setId("site_structure_tab");
        // Because hidden updates skip the reload, selecting the tab again rebuilds the tree from
        // the request's current data.
        view.getTab().selectedProperty().addListener((observable, oldValue, newValue) -> {
            if(newValue) {
                view.pane.reload();
            }

        });
        return view;
    }

    SplitPane getSplitPane() {
        return splitPane;
    }

    Tab getTab() {
        return tab;
    }

    @Override
    public void reload() {
        // The depth table is refreshed before the base reload runs.
        depthView.refreshTable();
        super.reload();
    }

    @Override
    protected void refresh() {
        pane.refresh();
        depthView.refresh();
    }

}
