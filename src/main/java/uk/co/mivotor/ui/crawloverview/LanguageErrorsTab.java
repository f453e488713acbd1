/*
 * Builds the spelling and grammar tab: a toolbar above a vertical split, with a summary table of
 * top language errors on top and a detail view of one error below. Selecting a summary row looks
 * up that row's sample page by its encoded URL, finds the stored error whose key matches, and
 * shows it in the detail view. Listeners empty both views when a crawl starts or the config set
 * changes, and reload the summary when a crawl ends. Placeholder text follows whether any
 * LanguageTool check is enabled. Instances come from create, which wraps the finished layout in a
 * Tab.
 */
package uk.co.mivotor.ui.crawloverview;

import javafx.beans.InvalidationListener;
import javafx.geometry.Orientation;
import javafx.scene.control.SplitPane;
import javafx.scene.control.Tab;
import javafx.scene.layout.BorderPane;
import javafx.stage.Window;

import seo.spider.config.SpiderConfig;
import seo.spider.results.ResultsManager;
import seo.spider.results.TopLanguageErrorsData;
import seo.spider.ui.CrawlEventListener;
import seo.spider.ui.DialogSaveLocations;
import seo.spider.ui.SpiderActivity;
import seo.spider.ui.UIStateCoordinator;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.languagetool.LanguageError;
import uk.co.mivotor.seospider.languagetool.LanguageErrorStore;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.seospider.ui.languagetool.LanguageErrorDisplay;

public class LanguageErrorsTab extends BaseTab {
    private final SpiderConfig config;
    private final LanguageErrorsTable summary;
    private final LanguageErrorDisplay errorTable;
    private final BorderPane layout;
    private SiteStructureToolbar toolBar;

    /**
     * Private so callers go through create, which attaches the Tab once the layout exists.
     */
    private LanguageErrorsTab(Window ownerWindow, ResultsManager results, CrawlEventListener eventListener,
            SpiderConfig config, DialogSaveLocations saveLocations,
            UIStateCoordinator coordinator) {
        super(results);
        this.config = config;
        summary = new LanguageErrorsTable(results, config, this::onErrorSelected);
        // The detail view gets a row callback that does nothing, so selecting inside it triggers
        // no further lookup.
        errorTable = new LanguageErrorDisplay(config, row -> { });
        // buildLayout also assigns toolBar, so onStart, setActivity and onStop rely on this
        // constructor call having run first.
        this.layout = buildLayout(ownerWindow, results, eventListener, saveLocations, coordinator);
        updateContent();  // We want to show the message initially.
        // The third argument is the new running state: true clears both views, false reloads only
        // the summary and leaves the detail view empty until a row is picked.
        coordinator.crawlRunningProperty().addListener((observable, oldValue, running) -> {
            if (running) {  // Clear UI on crawl start
                summary.clear();
                errorTable.clear();
            } else {        // Reload UI on crawl end
                summary.reload();
            }
        });
        // Handle LanguageTool enable/disable events
        config.getLanguageToolConfig().getDirtyCount().addListener(
                (InvalidationListener) observable -> updateContent());
        // Clear config specific data when the config set changes
        config.stateProperty()
                .addListener((observable, oldConfigSet, newConfigSet) -> {
                    summary.clear();
                    errorTable.clear();
                });
    }

    public static LanguageErrorsTab create(Window ownerWindow, ResultsManager results, CrawlEventListener eventListener,
                                           SpiderConfig config, DialogSaveLocations saveLocations, UIStateCoordinator coordinator) {
        LanguageErrorsTab instance = new LanguageErrorsTab(ownerWindow, results, eventListener, config, saveLocations, coordinator);
        // The Tab takes instance.layout, which exists only after the constructor returns.
        instance.attachTab(new Tab(UiStrings.getSpellingAndGrammar(), instance.layout));
        return instance;
    }

    Tab getTab() {
        return tab;
    }

    @Override
    public void onStart() {
        // While a crawl runs, only the toolbar's settings controls stay usable, and both views are
        // emptied before the base class start handling.
        toolBar.enableSettingsOnly();
        summary.clear();
        errorTable.clear();
        updateContent();
        super.onStart();
    }

    @Override
    public void setActivity(SpiderActivity activity) {
        super.setActivity(activity);
        // The toolbar is fully disabled for the activity, then the placeholders are reset to match
        // the current config.
        toolBar.disable();
        updateContent();
    }

    @Override
    public void onStop() {
        // The base stop handling runs before the toolbar is enabled again.
        super.onStop();
        toolBar.enable();
        updateContent();
    }

    @Override
    protected void refresh() {
        // With every check disabled the summary is left cleared, showing the not-configured
        // placeholder set by updateContent.
        if (config.getLanguageToolConfig().isAnyCheckEnabled()) {
            summary.reload();
        }
    }

    private BorderPane buildLayout(Window ownerWindow, ResultsManager results,
                                   CrawlEventListener eventListener, DialogSaveLocations saveLocations,
                                   UIStateCoordinator coordinator) {
        SplitPane container = new SplitPane();
        container.setOrientation(Orientation.VERTICAL);
        container.getItems().add(summary.getNode());
        container.getItems().add(errorTable.getView());
        BorderPane bp = new BorderPane();
        bp.setCenter(container);
        toolBar = new SiteStructureToolbar(ownerWindow, config, results, eventListener, summary,
                saveLocations, coordinator);
        bp.setTop(toolBar.getToolbar());
        return bp;
    }

    private void onErrorSelected(TopLanguageErrorsData row) {
        // The page can be null if the sample URL is not in the results; the detail view then gets
        // a null page and a null error.
        UrlRecord page = results.getDataByUrl(row.getSampleEncodedUrl());
        LanguageError selectedError = null;
        if (page != null) {
            // The key is computed against the page, and the first error whose key equals the row's
            // key is shown; with no match, null is passed.
            selectedError = LanguageErrorStore.loadCollection(page).getErrors().stream()
                    .filter(error -> error.getKey(page).equals(row.getKey()))
                    .findFirst()
                    .orElse(null);
        }
        errorTable.showError(page, selectedError);
    }

    private void updateContent() {
        // This only sets placeholders: with checks disabled the summary is cleared too, while
        // enabling checks keeps the current summary data and waits for a reload.
        if (!config.getLanguageToolConfig().isAnyCheckEnabled()) {
            summary.clear();
            summary.setPlaceholderText(UiStrings.getLanguageErrorsNotConfigured());
            errorTable.showPlaceholder(UiStrings.getLanguageErrorsNotConfigured());
        } else {
            summary.setPlaceholderText("No Data");
            errorTable.showPlaceholder(UiStrings.getSpellingAndGrammarNoErrorSelected());
        }
    }
}
