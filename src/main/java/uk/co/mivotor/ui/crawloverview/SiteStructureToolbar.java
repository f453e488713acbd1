/*
 * Builds the toolbar for the spelling and grammar errors table. Export sits on the left, and the
 * spelling re-run button and settings cog sit on the right. Export is enabled only when a language
 * check is enabled, settings-only mode is off and the table has rows. That test reruns on every
 * change to the language-tool dirty count. enable, by contrast, sets export from the row count
 * alone. enableSettingsOnly leaves only the cog usable.
 */
package uk.co.mivotor.ui.crawloverview;

import javafx.beans.InvalidationListener;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ToolBar;
import javafx.stage.Window;

import org.controlsfx.glyphfont.FontAwesome;

import seo.spider.config.SpiderConfig;
import seo.spider.configwindows.SpellingGrammarDialog;
import seo.spider.results.ResultsManager;
import seo.spider.ui.CrawlEventListener;
import seo.spider.ui.DialogSaveLocations;
import seo.spider.ui.TableViewModel;
import seo.spider.ui.UIStateCoordinator;

import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.seospider.ui.languagetool.SpellingCheckRunner;
import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.ui.components.ButtonBuilder;
import uk.co.mivotor.utils.ui.components.ComponentFactory;
import uk.co.mivotor.utils.ui.javafx.util.Padding;

class SiteStructureToolbar {

    private final ToolBar toolbar = new ToolBar();
    private final LanguageErrorsTable table;
    private final Button exportButton;
    private final SpellingCheckRunner spellingTool;
    private final Button settingsButton;
    /**
     * Set by enableSettingsOnly and cleared by enable. While it is true, updateExportState keeps
     * export disabled.
     */
    private boolean settingsOnly;

    SiteStructureToolbar(Window window,
                         SpiderConfig spiderConfig,
                         ResultsManager results,
                         CrawlEventListener crawlEventListener,
                         LanguageErrorsTable table,
                         DialogSaveLocations saveLocations,
                         UIStateCoordinator uiStateCoordinator) {
        this.table = table;
        exportButton = createExportButton(saveLocations);
        spellingTool = new SpellingCheckRunner("SpellingAndGrammarOverviewTab_rerun_button",
                                               window, spiderConfig, results, crawlEventListener,
                                               uiStateCoordinator);
        settingsButton = createSettingsButton(window, spiderConfig, uiStateCoordinator);
        addItems();

        // The invalidation listener fires on any change to the dirty count and recomputes the
        // export button's state.
        spiderConfig.getLanguageToolConfig().getDirtyCount()
                    .addListener((InvalidationListener) observable ->
                                         updateExportState(spiderConfig));
    }

    void enableSettingsOnly() {
        settingsOnly = true;
        exportButton.setDisable(true);
        settingsButton.setDisable(false);
    }

    void disable() {
        // Disables the whole toolbar but leaves each button's own flag as it was. enable resets
        // export and settings explicitly.
        toolbar.setDisable(true);
    }

    void enable() {
        toolbar.setDisable(false);
        settingsOnly = false;
        // Only the row count is checked here; the language-check condition applies only in
        // updateExportState.
        exportButton.setDisable(table.getTable().getItems().isEmpty());
        settingsButton.setDisable(false);
    }

    Node getToolbar() {
        return toolbar;
    }

    private void addItems() {
        toolbar.getItems().add(exportButton);
        toolbar.getItems().add(Padding.createHorizontalGlue());
        toolbar.getItems().add(spellingTool.getButton());
        toolbar.getItems().add(settingsButton);
    }

    private Button createExportButton(DialogSaveLocations saveLocations) {
        // Starts disabled. The report uses the spelling summary filename and passes its title for
        // both title arguments, reading the current table through a TableViewModel.
        return new ButtonBuilder()
                .text("Export")
                .graphic(FontAwesome.Glyph.UPLOAD)
                .eventHandler((Callback) () -> saveLocations
                        .exportNamedReport(UiStrings.getSpellingAndGrammarErrorsReportSummaryFilename(),
                                    UiStrings.getSpellingAndGrammarErrorsReportSummaryTitle(),
                                    UiStrings.getSpellingAndGrammarErrorsReportSummaryTitle(),
                                    new TableViewModel(table.getTable())))
                .disabled()
                .build();
    }

    private static Button createSettingsButton(Window window,
                                               SpiderConfig spiderConfig,
                                               UIStateCoordinator uiStateCoordinator) {
        final Button button = new ButtonBuilder()
                .graphic(FontAwesome.Glyph.COG)
                .eventHandler((Callback) () -> SpellingGrammarDialog.show(
                        window, spiderConfig, uiStateCoordinator))
                .build();
        button.setTooltip(ComponentFactory.createTooltip(UiStrings.getSpellingAndGrammarConfigButtonTooltip()));
        return button;
    }

    private void updateExportState(SpiderConfig config) {
        final boolean isLanguageToolEnabled = config.getLanguageToolConfig().isAnyCheckEnabled();
        // With checks on, settings-only off and 4 rows, export is enabled. Any one of these
        // failing keeps it disabled.
        exportButton.setDisable(!isLanguageToolEnabled || settingsOnly
                                || table.getTable().getItems().isEmpty());
    }

}
