/*
 * Builds the Export tab of the scheduler form, where a task's headless export options are edited,
 * and writes them into a ScheduleBuilder only when Headless is ticked. The constructor builds the
 * controls and grid, disables everything but the Headless checkbox, loads the task (which
 * re-enables the grid through the checkbox listener), then syncs the Google Drive controls to the
 * selected format. setEditable and setGoogleDriveEnabled share the googleEnabled flag: each format
 * change stores it and re-runs setEditable, so validator binding follows both the Headless tick
 * and the format. The export-tab and bulk-export choices are reloaded from the supplied config
 * state whenever the tab is selected, while the report choices are loaded once.
 */
package uk.co.mivotor.seospider.scheduler.startoptions;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Tab;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.stage.Window;

import org.controlsfx.control.PopOver.ArrowLocation;

import seo.spider.config.SpiderConfigPersistableState;
import seo.spider.ui.UiConfig;

import uk.co.mivotor.seospider.scheduler.ScheduleBuilder;
import uk.co.mivotor.seospider.scheduler.ScheduledTask;
import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.ui.FileChooserUtils;
import uk.co.mivotor.utils.ui.Validators;
import uk.co.mivotor.utils.ui.components.ButtonBuilder;
import uk.co.mivotor.utils.ui.components.DropDown;
import uk.co.mivotor.utils.ui.components.ListSelectionView;
import uk.co.mivotor.utils.ui.components.PopOver;
import uk.co.mivotor.utils.ui.components.ValidatedDropDown;
import uk.co.mivotor.utils.ui.components.ValidatedTextField;
import uk.co.mivotor.utils.ui.fontawesome.FontAwesome5Utils;
import uk.co.mivotor.utils.ui.fontawesome.FontAwesomeGlyph;
import uk.co.mivotor.utils.ui.fontawesome.FontAwesomeStyle;
import uk.co.mivotor.utils.ui.javafx.dialogs.CheckedDirectoryChooser;
import uk.co.mivotor.utils.ui.javafx.dialogs.GoogleDriveUiAccountManager;

/**
 * Part of the scheduler dialog where a {@link ScheduledTask}'s headless export settings can be edited.
 */
class ExportTab extends ScheduleFormTab {

    /**
     * Provides the keys offered in the three selection views; only its results are used here.
     */
    private final ExportItemSource itemSource;
    /**
     * Called once in initialize and again on every selection of the tab, so the tab and bulk lists
     * follow the current crawl configuration.
     */
    private final Supplier<SpiderConfigPersistableState> stateSupplier;

    private final Label optionsLabel = new Label("Options");
    private final CheckBox headlessCheckBox = new CheckBox("Headless (required for exports)");
    private final ValidatedTextField outputFolderField = new ValidatedTextField();
    /**
     * Built in a field initializer, but browseOutputFolder only runs on a click, by which time
     * window and settings have been assigned.
     */
    private final Button browseButton = createBrowseButton();
    private final RadioButton timestampRadio = new RadioButton("Create timestamped folder in output");
    private final RadioButton overwriteRadio = new RadioButton("Overwrite files in output");
    private final CheckBox saveCrawlCheckBox = new CheckBox("Save Crawl");
    private final CheckBox sitemapCheckBox = new CheckBox("Create XML Sitemap");
    private final CheckBox imagesSitemapCheckBox = new CheckBox("Create Images Sitemap");
    private final Button exportTabsButton = new Button("Export Tabs");
    private final Button bulkExportsButton = new Button("Bulk Exports");
    private final Button reportsButton = new Button("Reports");
    private final DropDown<String> formatDropDown = createFormatDropDown();
    private final Button manageAccountsButton = createManageButton();
    /**
     * Assigned in the constructor rather than inline because it reads saved accounts from
     * driveAccountManager, which must exist first.
     */
    private final ValidatedDropDown<String> accountDropDown;
    /**
     * True only while the chosen format is "gsheet"; setEditable reads it to decide whether the
     * account validator is bound.
     */
    private boolean googleEnabled = false;

    private final Window window;
    private final UiConfig settings;
    private final ListSelectionView<String> exportTabsSelection = new ListSelectionView<>(Function.identity());
    private final ListSelectionView<String> bulkExportsSelection = new ListSelectionView<>(Function.identity());
    private final ListSelectionView<String> reportsSelection = new ListSelectionView<>(Function.identity());

    private final Region pane;

    private final GoogleDriveUiAccountManager driveAccountManager;

    ExportTab(ScheduledTask task, Window window, UiConfig settings, ExportItemSource itemSource,
              Supplier<SpiderConfigPersistableState> stateSupplier) {

        this.window = window;
        this.settings = settings;
        this.itemSource = itemSource;
        this.stateSupplier = stateSupplier;
        this.driveAccountManager = new GoogleDriveUiAccountManager(window);
        // Must follow the manager's creation on the line above, since createAccountDropDown calls
        // driveAccountManager.getSavedAccounts().
        this.accountDropDown = createAccountDropDown();

        // The grid must exist before setEditable runs, as setEditable walks the grid's children.
        this.pane = createLayout();

        // Starts fully disabled; only a tick on the Headless checkbox re-enables the grid.
        setEditable(false);

        headlessCheckBox.setId("scheduler_headless");
        headlessCheckBox.setTooltip(new Tooltip(uk.co.mivotor.seospider.messages.UiStrings.getSchedulerExportOptsHeadlessTooltip()));
        // Registered before loadTask, so ticking the box for a headless task fires this listener
        // and enables the grid and its validators.
        headlessCheckBox.selectedProperty().addListener((ov, o, t) -> setEditable(t));
        outputFolderField.setId("scheduler_output_folder");
        outputFolderField.setTooltip(new Tooltip(uk.co.mivotor.seospider.messages.UiStrings.getSchedulerExportOptsOutputFolderTooltip()));
        timestampRadio.setId("scheduler_use_timestamped_dir");
        timestampRadio.setTooltip(new Tooltip(uk.co.mivotor.seospider.messages.UiStrings.getSchedulerExportOptsTimestampedOutputTooltip()));
        overwriteRadio.setId("scheduler_overwrite_output");
        overwriteRadio.setTooltip(new Tooltip(uk.co.mivotor.seospider.messages.UiStrings.getSchedulerExportOptsOverwriteOutputTooltip()));
        saveCrawlCheckBox.setId("schedulder_save_crawl");
        sitemapCheckBox.setId("scheduler_create_sitemap");
        imagesSitemapCheckBox.setId("scheduler_create_images_sitemap");
        exportTabsButton.setId("scheduler_export_tabs");
        exportTabsButton.setTooltip(new Tooltip(uk.co.mivotor.seospider.messages.UiStrings.getSchedulerExportOptsExportTabsTooltip()));
        bulkExportsButton.setId("scheduler_bulk_exports");
        bulkExportsButton.setTooltip(new Tooltip(uk.co.mivotor.seospider.messages.UiStrings.getSchedulerExportOptsBulkExportsTooltip()));
        reportsButton.setId("scheduler_reports");
        reportsButton.setTooltip(new Tooltip(uk.co.mivotor.seospider.messages.UiStrings.getSchedulerExportOptsReportsTooltip()));
        manageAccountsButton.setOnAction(event -> refreshAccounts());

        // Fills the source lists before loadTask adds the task's chosen items to the target lists.
        initialize();
        loadTask(task);

        // Applied explicitly so googleEnabled and the Google Drive controls match whichever format
        // is selected after loading, whether the default first item or the task's own.
        updateFormat(formatDropDown.getSelectedItem());
    }

    @Override
    public Tab createTab() {
        Tab tab = new Tab("Export", pane);
        // Boolean.TRUE.equals avoids unboxing a null value; only export tabs and bulk exports are
        // refreshed here, reports keep their initial items.
        tab.selectedProperty().addListener((ov, o, t) -> {
            if (Boolean.TRUE.equals(t)) {
                SpiderConfigPersistableState currentSettings = stateSupplier.get();
                loadExportTabs(currentSettings);
                loadBulkExports(currentSettings);
            }
        });
        return tab;
    }

    @Override
    public void setTaskSource(ScheduleBuilder<?> taskBuilder) {
        // With Headless unticked nothing is written, so the builder keeps whatever export values
        // it already holds.
        if (headlessCheckBox.isSelected()) {
            // Objects.toString turns a missing account selection into an empty string instead of
            // null.
            taskBuilder
                    .setHeadless(true)
                    .setOutputPath(outputFolderField.getText())
                    .setUseTimestampedOutput(timestampRadio.isSelected())
                    .setOverwriteOutput(overwriteRadio.isSelected())
                    .setSaveCrawl(saveCrawlCheckBox.isSelected())
                    .setCreateSitemap(sitemapCheckBox.isSelected())
                    .setCreateImagesSitemap(imagesSitemapCheckBox.isSelected())
                    .setTabExports(exportTabsSelection.getTargetItems())
                    .setBulkExports(bulkExportsSelection.getTargetItems())
                    .setReports(reportsSelection.getTargetItems())
                    .setOutputFormat(formatDropDown.getSelectedItem())
                    .setGoogleDriveAccount(java.util.Objects.toString(accountDropDown.getSelectedItem(), ""));
        }
    }

    private Region createLayout() {
        // Puts both radios in one group so they exclude each other; the first, timestamped output,
        // starts selected.
        groupRadioButtons(timestampRadio, overwriteRadio);
        GridPane pane = createGrid();
        pane.getColumnConstraints().add(createColumnConstraints());
        // Lets the output folder field take the spare width of its row, pushing the Browse button
        // to the right.
        javafx.scene.layout.HBox.setHgrow(outputFolderField.getNode(), Priority.ALWAYS);
        int row = 0;
        pane.add(optionsLabel, 0, row);
        pane.add(headlessCheckBox, 1, row);

        // Skipping a row leaves a blank gap; the rows used are 0, 2, 3, 5, 6, 7, 8 and 9.
        row += 2;
        Label outputLabel = new Label("Output Folder");
        outputLabel.setTooltip(new Tooltip(uk.co.mivotor.seospider.messages.UiStrings.getSchedulerExportOptsOutputFolderTooltip()));
        pane.add(outputLabel, 0, row);
        pane.add(createHBox(outputFolderField.getNode(), browseButton), 1, row);
        row++;
        pane.add(createHBox(timestampRadio, overwriteRadio), 1, row);

        row += 2;
        pane.add(new Label("Exports"), 0, row);
        pane.add(saveCrawlCheckBox, 1, row);

        row++;
        pane.add(sitemapCheckBox, 1, row);

        row++;
        pane.add(imagesSitemapCheckBox, 1, row);

        row++;
        pane.add(createHBox(exportTabsButton, bulkExportsButton, reportsButton, new Label("Format"), formatDropDown.getNode()), 1, row);

        row++;
        pane.add(new Label("Account"), 0, row);
        pane.add(createHBox(accountDropDown.getNode(), manageAccountsButton), 1, row);

        alignBaseline(pane);

        return pane;
    }

    /**
     * Children are spaced 10 pixels apart and aligned on their text baseline to match the grid
     * rows.
     */
    private Node createHBox(Node... children) {
        HBox hBox = new HBox(10, children);
        hBox.setAlignment(Pos.BASELINE_LEFT);
        return hBox;
    }

    /**
     * Precondition: at least one button, since get(0) on an empty toggle list throws.
     */
    private void groupRadioButtons(RadioButton... radioButtons) {
        ToggleGroup group = new ToggleGroup();
        group.getToggles().addAll(radioButtons);
        group.selectToggle(group.getToggles().get(0));
    }

    private void initialize() {
        SpiderConfigPersistableState s = stateSupplier.get();

        loadExportTabs(s);
        loadBulkExports(s);
        loadReports();

        // Each button opens a pop-over holding its selection view; the cast is needed because
        // showPopOver pads the view as a Region.
        exportTabsButton.setOnAction(event -> showPopOver((Region) exportTabsSelection.getUi(), exportTabsButton));
        bulkExportsButton.setOnAction(event -> showPopOver((Region) bulkExportsSelection.getUi(), bulkExportsButton));
        reportsButton.setOnAction(event -> showPopOver((Region) reportsSelection.getUi(), reportsButton));
    }

    private void loadExportTabs(SpiderConfigPersistableState s) {
        // setAll replaces the previous items, so repeated calls from tab selection do not pile up
        // duplicates.
        exportTabsSelection.getSourceItems().setAll(itemSource.collectFilterKeys(s));
    }

    private void loadBulkExports(SpiderConfigPersistableState s) {
        bulkExportsSelection.getSourceItems().setAll(itemSource.collectFilterKeysForState(s));
    }

    private void loadReports() {
        // addAll is enough here because this runs only once, from initialize.
        reportsSelection.getSourceItems().addAll(itemSource.collectAllFilterKeys());
    }

    /**
     * A null or non-headless task leaves the Headless box unticked, so the only value loaded is
     * the output folder, taken from the last open/save directory.
     */
    private void loadTask(ScheduledTask task) {
        if (task != null && task.isHeadless()) {
            headlessCheckBox.setSelected(true);
            outputFolderField.setText(task.getOutputFolder());
            // Both radios share a toggle group, so when both flags are true the later overwrite
            // call wins.
            timestampRadio.setSelected(task.isUseTimestampedOutput());
            overwriteRadio.setSelected(task.isOverwriteOutput());
            saveCrawlCheckBox.setSelected(task.isSaveCrawl());
            sitemapCheckBox.setSelected(task.isCreateSitemap());
            imagesSitemapCheckBox.setSelected(task.isCreateImagesSitemap());
            // Appends the task's saved choices to the target side of each selection view.
            exportTabsSelection.getTargetItems().addAll(task.getTabExports());
            bulkExportsSelection.getTargetItems().addAll(task.getBulkExports());
            reportsSelection.getTargetItems().addAll(task.getReports());
            formatDropDown.setSelectedItem(task.getOutputFormat());
            accountDropDown.setSelectedItem(task.getGoogleDriveAccount());
        } else {
            outputFolderField.setText(settings.getOpenSaveDir());
        }
    }

    /**
     * Padding is set on each call, so reopening a view just reapplies the same 10 pixels; the
     * arrow sits at the bottom centre of the pop-over, pointing at the owner button.
     */
    private static void showPopOver(Region ui, Node ownerNode) {
        ui.setPadding(new Insets(10));
        PopOver popOver = new PopOver(ui);
        popOver.setArrowLocation(ArrowLocation.BOTTOM_CENTER);
        popOver.show(ownerNode);
    }

    private void browseOutputFolder() {
        CheckedDirectoryChooser chooser = new CheckedDirectoryChooser();
        // Starts the dialog at the typed folder, or at the last open/save directory when the field
        // is empty.
        String currentPath = !outputFolderField.getText().isEmpty() ?
                outputFolderField.getText() :
                settings.getOpenSaveDir();
        FileChooserUtils.setInitialDirectory(chooser, currentPath);
        File dir = chooser.showDialog(window);
        // A cancelled dialog returns null and leaves both the field and the stored directory
        // unchanged.
        if (dir != null) {
            outputFolderField.setText(dir.getAbsolutePath());
            // Storing the choice makes it the start directory for later dialogs and the default
            // folder for new tasks.
            settings.setOpenSaveDir(dir.getAbsolutePath());
        }
    }

    private void setEditable(boolean isEditable) {
        // Only the grid's direct children are toggled; each HBox disables its contents as a whole,
        // while the Google controls keep their own disable flag, so they stay off for non-gsheet
        // formats after re-enabling.
        pane.getChildrenUnmodifiable().stream()
                .filter(node -> node != headlessCheckBox)
                .filter(node -> node != optionsLabel)
                .forEach(node -> node.setDisable(!isEditable));
        if (isEditable) {
            // While editable, the output folder must be non-empty and name an existing writable
            // directory.
            bindValidator(outputFolderField,
                                         Validators.combineAnd(Validators.required(),
                                                               Validators.directoryExistsAndIsWritable()));
            // The account is validated only when exports go to Google Sheets; otherwise any
            // previous binding is removed.
            if (googleEnabled) {
                bindValidator(accountDropDown, driveAccountManager::googleAccountValidator);
            } else {
                unbindValidator(accountDropDown);
            }
        } else {
            // A disabled grid carries no validators, so an unticked Headless box never blocks the
            // form.
            unbindValidator(outputFolderField);
            unbindValidator(accountDropDown);
        }
    }

    private DropDown<String> createFormatDropDown() {
        // "gsheet" is the one value that enables the Google Drive account controls through
        // updateFormat.
        List<String> items = Arrays.asList("csv", "xlsx", "xls", "gsheet");
        DropDown<String> dropDown = new DropDown<>(items);
        dropDown.setId("scheduler_export_format");
        // Defaults to the first item, "csv", until a loaded task selects another.
        dropDown.selectFirst();
        // Each new selection passes the chosen format to updateFormat.
        dropDown.setOnAction(this::updateFormat);
        return dropDown;
    }

    private void updateFormat(String format) {
        // The comparison ignores case and is false for a null format.
        boolean isGoogleSheets = "gsheet".equalsIgnoreCase(format);
        setGoogleDriveEnabled(isGoogleSheets);
    }

    private static Button createManageButton() {
        return new ButtonBuilder()
                .text("Manage...")
                .graphic(FontAwesome5Utils.create(FontAwesomeGlyph.GOOGLE_DRIVE, FontAwesomeStyle.BRANDS))
                .build();
    }

    private ValidatedDropDown<String> createAccountDropDown() {
        // Read once here; refreshAccounts reloads the list after the Manage dialog.
        List<String> items = driveAccountManager.getSavedAccounts();
        ValidatedDropDown<String> dropDown = new ValidatedDropDown<>(items);
        dropDown.selectFirst();
        dropDown.setTooltip("Select the Google Account");
        return dropDown;
    }

    /**
     * After show() returns, re-reads the saved accounts and selects the first, which replaces any
     * previous choice.
     */
    private void refreshAccounts() {
        driveAccountManager.show();
        List<String> accounts = driveAccountManager.getSavedAccounts();
        accountDropDown.setItems(accounts);
        accountDropDown.selectFirst();
    }

    private void setGoogleDriveEnabled(boolean enabled) {
        // Stored before setEditable runs below, because setEditable reads it to choose the account
        // validator.
        this.googleEnabled = enabled;
        manageAccountsButton.setDisable(!enabled);
        accountDropDown.getNode().setDisable(!enabled);
        // Re-running setEditable with the current Headless state rebinds or unbinds the account
        // validator, e.g. switching to "gsheet" with Headless ticked binds it, switching back to
        // "csv" unbinds it.
        setEditable(headlessCheckBox.isSelected());
    }

    private Button createBrowseButton() {
        // The Callback cast sets the target type of the method reference, so a click runs
        // browseOutputFolder with no event argument.
        return new ButtonBuilder().text("Browse...").graphic(FontAwesomeGlyph.FOLDER_OPEN).eventHandler((Callback) this::browseOutputFolder).build();
    }

}
