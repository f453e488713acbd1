/*
 * Builds and shows a JavaFX window for a visualisation: a menu bar and toolbar on top, a StackPane
 * in the centre that layers a placeholder under or over graph nodes, and a status bar below. User
 * actions such as save, refresh, loading a seed, restoring defaults and showing info are handed to
 * the VisHost, while back, forward and find work against a NodeHistory. Most controls bind their
 * disabled state to the history's properties, to the LoadingStateTracker's busy flag, or to
 * currentEntry, which also drives the status bar texts and the seed field. The progress methods
 * post their work with Platform.runLater, so worker threads may call them.
 */
package uk.co.mivotor.ui.visualisations;

import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Dimension2D;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Separator;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.TextField;
import javafx.scene.control.ToolBar;
import javafx.scene.control.Tooltip;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.web.WebView;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.controlsfx.control.PopOver.ArrowLocation;
import org.controlsfx.glyphfont.FontAwesome;

import seo.spider.results.ResultsManager;

import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.ui.AppIcons;
import uk.co.mivotor.utils.ui.JavaFxIds;
import uk.co.mivotor.utils.ui.KeyCombinations;
import uk.co.mivotor.utils.ui.components.ComponentFactory;
import uk.co.mivotor.utils.ui.components.PopOver;
import uk.co.mivotor.utils.ui.javafx.dialogs.progress.ProgressDialog;
import uk.co.mivotor.utils.ui.javafx.util.Padding;
import uk.co.mivotor.utils.ui.javafx.util.PlaceholderUtils;
import uk.co.mivotor.utils.ui.javafx.util.PlaceholderUtils.Placeholder;
import uk.co.mivotor.utils.utils.Progress;

class VisWindow<C> {
    private final static Logger LOG = LogManager.getLogger(VisWindow.class);
    /**
     * Initial scene size in pixels: 1024 wide by 768 high.
     */
    private final static Dimension2D DEFAULT_SIZE = new Dimension2D(1024.0, 768.0);

    private final Stage stage;
    private final StackPane contentPane;
    private final MenuBar menuBar;
    private final ToolBar toolBar;
    private final PopOver popOver;
    private final NodeHistory history;
    private final LoadingStateTracker loader;
    private final VisHost<C> host;

    /**
     * Left non-final because buildToolbar creates it after construction starts, and
     * removeFindControls later removes it from the toolbar.
     */
    private Button findButton;
    /**
     * Null whenever no progress dialog is open; it is only read or written on the FX thread.
     */
    private ProgressDialog progressDialog;
    private final TextField seedField;
    /**
     * Whoever sets this entry updates the status bar texts and the seed field through the
     * listeners registered in the constructor and configureSeedField.
     */
    private final ObjectProperty<HistoryEntry> currentEntry;
    private final VisStatusBar infoPanel;
    private final Placeholder placeholder;

    VisWindow(Window owner, String title, ResultsManager manager, VisHost<C> host) {
        stage = new Stage();
        contentPane = new StackPane();
        menuBar = new MenuBar();
        toolBar = new ToolBar();
        popOver = new PopOver();
        history = new NodeHistory();
        seedField = new TextField();
        currentEntry = new SimpleObjectProperty<>();
        infoPanel = new VisStatusBar();
        placeholder = PlaceholderUtils.createPlaceholder(FontAwesome.Glyph.EYE_SLASH, "Perform or load a crawl to display a visualisation");
        this.host = host;

        // Must be created before buildWindow, because the refresh menu item and the refresh button
        // bind to loader.getBusy(); a null loader there would throw.
        loader = new LoadingStateTracker(manager, this.host::onDataChanged);

        buildWindow(owner, title);
        installEscapeHandler();

        // When the busy flag turns true, the placeholder asks the user to refresh, and when it
        // turns false it asks for a crawl; setPlaceholderText also lifts the placeholder above any
        // graph.
        loader.getBusy().addListener((o, ov, nv) -> setPlaceholderText(nv ? "Press refresh button to update graph to latest crawl data" : "Perform or load a crawl to display a visualisation"));
        currentEntry.addListener((o, ov, nv) -> {
            HistoryEntry current = nv;
            // A null entry, for example after going back past the first one, clears all three
            // status texts rather than leaving stale ones.
            if (current != null) {
                infoPanel.setLeftText(current.getFindText());
                infoPanel.setCenterText(current.getSelectedText());
                infoPanel.setRightText(current.getFilterText());
            } else {
                infoPanel.clearText();
            }
        });
    }

    Stage getStage() {
        return stage;
    }


    StackPane getContentPane() {
        return contentPane;
    }

    VisStatusBar getInfoPanel() {
        return infoPanel;
    }

    PopOver getPopOver() {
        return popOver;
    }

    NodeHistory getHistory() {
        return history;
    }

    /**
     * Keeps only the child at index 0, where buildWindow and showPlaceholder place the
     * placeholder; when that is the only child, the removal covers an empty range.
     */
    void clearGraph() {
        history.clear();
        contentPane.getChildren().remove(1, contentPane.getChildren().size());
    }

    ObjectProperty<HistoryEntry> currentEntryProperty() {
        return currentEntry;
    }

    void removeFindControls() {
        // The Edit menu is found by comparing its text with the same UiStrings title used in
        // buildSearchMenu, so its find accelerators go with it.
        menuBar.getMenus().removeIf(menu -> menu.getText().equals(UiStrings.getMenuEditTitle()));
        toolBar.getItems().remove(findButton);
    }

    void setToolbarEnabled(boolean enabled) {
        toolBar.setDisable(!enabled);
    }

    /**
     * These three wrappers can be called from any thread, since the dialog work is always queued
     * onto the FX thread.
     */
    void showProgress(Thread t) {
        Platform.runLater(() -> showProgressDialog(t));
    }

    void updateProgress(Progress progress) {
        Platform.runLater(() -> updateProgressDialog(progress));
    }

    void hideProgress() {
        Platform.runLater(this::closeProgressDialog);
    }

    /**
     * Removing before adding avoids a duplicate-child error and puts the placeholder last, so the
     * StackPane draws it on top of any graph.
     */
    void setPlaceholderText(String text) {
        placeholder.getLabel().setText(text);
        contentPane.getChildren().remove(placeholder.getPane());
        contentPane.getChildren().add(placeholder.getPane());
    }

    /**
     * Index 0 is the bottom of the StackPane, so any graph nodes added later cover the
     * placeholder.
     */
    void showPlaceholder() {
        contentPane.getChildren().remove(placeholder.getPane());
        contentPane.getChildren().add(0, placeholder.getPane());
    }

    void setSeedText(String seed) {
        seedField.setText(seed);
    }

    /**
     * Popover auto-hide is turned off while the dialog is open and turned back on in
     * closeProgressDialog. Cancelling interrupts the given thread. A second call while a dialog is
     * open only logs a warning.
     */
    private void showProgressDialog(Thread t) {
        if (progressDialog == null) {
            popOver.setAutoHide(false);
            progressDialog = new ProgressDialog(stage, UiStrings.getMenuVisualisationsGenerating(), ProgressDialog.DialogBehaviour.CANCELLABLE);
            progressDialog.setCancellable(t::interrupt);
            progressDialog.show(new Progress(UiStrings.getMenuVisualisationsGenerating()));
        } else {
            LOG.warn("VisWindow progress dialog already open");
        }
    }

    private void updateProgressDialog(Progress progress) {
        if (progressDialog != null) {
            progressDialog.updateProgress(progress);
        } else {
            LOG.warn("Could not update null VisWindow progress dialog");
        }
    }

    private void closeProgressDialog() {
        if (progressDialog != null) {
            progressDialog.close();
            progressDialog = null;
        } else {
            LOG.warn("Could not close null VisWindow progress dialog");
        }
        // Auto-hide is restored even when no dialog was open.
        popOver.setAutoHide(true);
    }


    private void buildWindow(Window owner, String title) {
        // Added first so the placeholder starts as child 0, which clearGraph relies on.
        contentPane.getChildren().add(placeholder.getPane());

        final var container = new VBox();
        final var borderPane = new BorderPane();
        borderPane.setTop(container);
        borderPane.setCenter(contentPane);
        borderPane.setBottom(infoPanel.getNode());

        final var scene = new Scene(borderPane, DEFAULT_SIZE.getWidth(), DEFAULT_SIZE.getHeight());
        // The owner must already have a scene; its stylesheets are copied so this window shares
        // its styling.
        scene.getStylesheets().addAll(owner.getScene().getStylesheets());

        stage.getIcons().addAll(AppIcons.getImages());
        stage.setTitle(title);
        stage.setScene(scene);
        // Offset 10 pixels right and down from the owner so the new window does not sit exactly
        // over it.
        stage.setX(owner.getX() + 10);
        stage.setY(owner.getY() + 10);

        configureSeedField();
        buildToolbar();

        container.getChildren().addAll(buildMenuBar(), toolBar);

        stage.show();

        // Only a close from the window frame triggers this handler; Stage.close() in closeWindow
        // does not, so disposeWindow runs once on either path.
        stage.setOnCloseRequest(e -> disposeWindow());
    }

    private void disposeWindow() {
        loader.unregister();
        host.onDispose();
    }

    private void buildToolbar() {
        buildFindButton();

        // buildFindButton must run first, because findButton is added to the list here by
        // reference.
        toolBar.getItems().addAll(buildBackButton(), buildForwardButton(), buildRefreshButton(), Padding.createHorizontalStrut(2),
                seedField, Padding.createHorizontalStrut(2), findButton, buildInfoButton(), buildSaveButton(),
                buildSettingsButton());
    }

    private MenuBar buildMenuBar() {
        // On platforms that have a system-wide menu bar, the menus appear there instead of inside
        // the window.
        menuBar.setUseSystemMenuBar(true);
        menuBar.getMenus().addAll(buildFileMenu(), buildSearchMenu());
        return menuBar;
    }

    private Menu buildFileMenu() {
        final var meSave = new MenuItem(UiStrings.getMenuFileSave());
        meSave.setOnAction(e -> Platform.runLater(host::saveSvg));
        meSave.setAccelerator(new KeyCodeCombination(KeyCode.S, KeyCombination.SHORTCUT_DOWN));
        meSave.disableProperty().bind(history.emptyProperty());

        final var meRefresh = new MenuItem(UiStrings.getMenuFileRefresh());
        meRefresh.setOnAction(a -> Platform.runLater(host::refreshGraph));
        meRefresh.setAccelerator(new KeyCodeCombination(KeyCode.R, KeyCombination.SHORTCUT_DOWN));
        // Refresh is enabled only while the loader's busy flag is true, the same state in which
        // the placeholder asks the user to press refresh.
        meRefresh.disableProperty().bind(loader.getBusy().not());

        final var close = new MenuItem(UiStrings.getMenuVisualisationsCloseWindow());
        close.setId(JavaFxIds.fromUserFacingString(UiStrings.getMenuVisualisationsCloseWindow()));
        close.setOnAction(e -> closeWindow());
        close.setAccelerator(KeyCombinations.getWindowClose());

        final var menu = new Menu(UiStrings.getMenuFileTitle());
        menu.getItems().addAll(meSave, meRefresh, new SeparatorMenuItem(), close);
        return menu;
    }

    /**
     * Find uses Shortcut+F, Find Next uses Shortcut+G and Find Previous uses Shortcut+Shift+G;
     * createMenuItem handles their enabled state.
     */
    private Menu buildSearchMenu() {
        final var find = createMenuItem(UiStrings.getMenuEditFind(),
                this::toggleSearchPopOver,
                new KeyCodeCombination(KeyCode.F, KeyCombination.SHORTCUT_DOWN));
        final var findNext = createMenuItem(UiStrings.getMenuEditFindNext(),
                () -> currentGraph().getSearchBox().searchNext(),
                new KeyCodeCombination(KeyCode.G, KeyCombination.SHORTCUT_DOWN));
        final var findPrevious = createMenuItem(UiStrings.getMenuEditFindPrev(),
                () -> currentGraph().getSearchBox().searchPrev(),
                new KeyCodeCombination(KeyCode.G, KeyCombination.SHORTCUT_DOWN, KeyCombination.SHIFT_DOWN));

        final var menu = new Menu(UiStrings.getMenuEditTitle());
        menu.getItems().addAll(find, findNext, findPrevious);
        return menu;
    }

    private MenuItem createMenuItem(String label, Callback callback, KeyCodeCombination combination) {
        final var mi = new MenuItem(label);
        mi.setOnAction(e -> callback.call());
        mi.setAccelerator(combination);
        mi.setDisable(currentEntry.get() != null);
        // This binding makes the items usable only while a current entry exists, which the search
        // actions need before reaching currentGraph().
        mi.disableProperty().bind(currentEntry.isNull());
        return mi;
    }

    private void buildFindButton() {
        // The handler passed here is null and is set on the next lines, because
        // toggleSearchPopOver anchors the popover to findButton.
        findButton = ComponentFactory.createToolbarButton(FontAwesome.Glyph.SEARCH, "Find", null);
        findButton.setId("vis_find_button");
        findButton.setOnAction(e -> toggleSearchPopOver());
        findButton.setTooltip(new Tooltip("Find a node"));
        findButton.disableProperty().bind(history.emptyProperty());
    }

    private Button buildBackButton() {
        final var backButton = ComponentFactory.createToolbarButton(FontAwesome.Glyph.CHEVRON_LEFT, "Back", e -> goBack());
        backButton.setTooltip(new Tooltip("Go back through node select history"));
        backButton.disableProperty().bind(history.backDisabledProperty());
        return backButton;
    }

    private Button buildForwardButton() {
        final var button = ComponentFactory.createToolbarButton(FontAwesome.Glyph.CHEVRON_RIGHT, "Forward", e -> goForward());
        button.setTooltip(new Tooltip("Go forward through node select history"));
        button.disableProperty().bind(history.forwardDisabledProperty());
        return button;
    }

    private Button buildRefreshButton() {
        final var button = ComponentFactory.createToolbarButton(FontAwesome.Glyph.REFRESH, "Refresh", e -> host.refreshGraph());
        button.disableProperty().bind(loader.getBusy().not());
        return button;
    }

    private Button buildInfoButton() {
        final var infoButton = ComponentFactory.createToolbarButton(FontAwesome.Glyph.INFO_CIRCLE, "Info",
                null);
        infoButton.setOnAction(e -> toggleInfoPopOver(infoButton));
        infoButton.setTooltip(new Tooltip("Graph Information"));
        infoButton.disableProperty().bind(history.emptyProperty());
        return infoButton;
    }

    private Button buildSaveButton() {
        final var saveButton = ComponentFactory.createToolbarButton(FontAwesome.Glyph.SAVE, "Save svg",
                e -> host.saveSvg());
        saveButton.setTooltip(new Tooltip("Save graph"));
        saveButton.disableProperty().bind(history.emptyProperty());
        return saveButton;
    }

    private Button buildSettingsButton() {
        final var settingsButton = ComponentFactory.createToolbarButton(FontAwesome.Glyph.COG, "Settings",
                null);
        settingsButton.setId("vis_settings_button_id");
        settingsButton.setOnAction(e -> toggleSettingsPopOver(settingsButton));
        settingsButton.setTooltip(new Tooltip("Adjust settings for the graph"));
        settingsButton.disableProperty().bind(history.emptyProperty());
        return settingsButton;
    }

    private void configureSeedField() {
        seedField.setId("json_seed_text_field");
        seedField.disableProperty().bind(history.emptyProperty());
        seedField.setAlignment(Pos.CENTER_LEFT);
        HBox.setHgrow(seedField, Priority.ALWAYS);
        seedField.setOnAction(e -> {
            // Pressing Enter asks the host to load a seed only when the text differs from the
            // current entry's URL, so resubmitting the URL already shown does nothing.
            if (!currentEntry.get().getUrl().equals(seedField.getText())) {
                host.loadSeed(seedField.getText());
            }
        });

        // The field follows the current entry, and shows an empty string when there is none.
        currentEntry.addListener((observableValue, historyEntry, t1) -> seedField.setText(t1 != null ? t1.getUrl() : ""));
    }

    /**
     * Rebuilt each time the settings popover opens, from host.getSettingItems(). Example: items
     * [label+spinner, separator, label+checkbox] fill rows 0, 1 and 2; the separator spans both
     * columns, and the restore button goes on row 3.
     */
    private GridPane buildSettingsPane() {
        final var pane = ComponentFactory.createGridPane(10);
        pane.setPadding(new Insets(10, 10, 10, 10));
        pane.getColumnConstraints().add(ComponentFactory.rightAlignConstraints());

        int rowIndex = 0;
        final var items = host.getSettingItems();
        for (ConfigRow<C> c : items) {
            if (c.getNodes().get(0) instanceof Separator) {
                pane.add(new Separator(), 0, rowIndex++, 2, 1);
            } else {
                pane.addRow(rowIndex++, c.getNodes().toArray(new Node[0]));
            }
        }
        addRestoreButton(pane, rowIndex, items);
        return pane;
    }

    private void addRestoreButton(GridPane pane, int row, List<ConfigRow<C>> items) {
        final var button = new Button("Restore Initial Settings");
        // The same list that built the pane is handed back, so the host restores exactly the rows
        // shown.
        button.setOnAction(event -> host.restoreDefaults(items));
        pane.add(button, 0, row, 2, 1);
        GridPane.setHalignment(button, HPos.CENTER);
    }

    /**
     * All three toggles share one popover: if it is showing anything (search, settings or info),
     * the click hides it instead of switching content.
     */
    private void toggleInfoPopOver(Node parent) {
        if (popOver.isShowing()) {
            popOver.hide();
        } else {
            popOver.setArrowLocation(ArrowLocation.TOP_RIGHT);
            final var view = new WebView();
            view.setPrefSize(400, 630);
            // The host's getJsonData() string is loaded as the page content of a 400 by 630
            // WebView.
            view.getEngine().loadContent(host.getJsonData());
            popOver.setContentNode(view);
            popOver.show(parent);
        }
    }

    private void toggleSearchPopOver() {
        if (popOver.isShowing()) {
            popOver.hide();
        } else {
            popOver.setArrowLocation(ArrowLocation.TOP_CENTER);
            // Needs a non-empty history, since currentGraph() calls history.current(); the find
            // button is disabled while the history is empty.
            popOver.setContentNode(currentGraph().getSearchBox().getNode());
            popOver.show(findButton);
        }
    }

    private void toggleSettingsPopOver(Node parent) {
        if (popOver.isShowing()) {
            popOver.hide();
        } else {
            popOver.setArrowLocation(ArrowLocation.TOP_RIGHT);
            popOver.setContentNode(buildSettingsPane());
            popOver.show(parent);
        }
    }

    private HistoryEntry currentGraph() {
        return history.current();
    }

    /**
     * Returns a new EmptyGraph instead of calling current(), which would throw on an empty
     * history.
     */
    private Visualisation getCurrentVisGraph() {
        if (!history.isEmpty()) {
            return history.current().getBrowser();
        }
        return new EmptyGraph("");
    }

    private HistoryEntry goBack() {
        // The current graph's node is removed before the index moves, which uncovers the previous
        // graph below it in the StackPane; goForward adds the node back on top.
        contentPane.getChildren().remove(getCurrentVisGraph().getNode());
        final var oldEntry = history.goBack();
        currentEntry.set(oldEntry);
        return oldEntry;
    }

    private HistoryEntry goForward() {
        final var newEntry = history.goForward();
        currentEntry.set(newEntry);
        // This relies on the forward button being disabled at the last entry, because a null from
        // history.goForward() would fail at getBrowser().
        contentPane.getChildren().add(newEntry.getBrowser().getNode());
        return newEntry;
    }

    private void closeWindow() {
        disposeWindow();
        stage.close();
    }

    private void installEscapeHandler() {
        // Registered as a filter on the popover, so Escape hides it whatever content it is
        // showing.
        popOver.addEventFilter(KeyEvent.KEY_PRESSED, e -> {
            if (e.getCode() == KeyCode.ESCAPE) {
                popOver.hide();
            }
        });
    }
}
