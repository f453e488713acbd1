/*
 * Keeps a TabPane whose shown tabs the user picks from a checkbox menu opened by a caret button,
 * with order and visibility stored through TabPrefStore. reloadTabs builds the tabs from named
 * suppliers, and rebuildTabs then recreates the pane and the menu from the stored names; after
 * that, toggling a checkbox inserts or closes the matching tab. Open tabs stay sorted by their
 * stored index, each insertion is placed by binary search, and every add or removal is reported to
 * the position listeners. A tab's title is its key, and the same key links the tab, its checkbox
 * and its stored entry.
 */
package uk.co.mivotor.ui.customisabletabs;

import com.google.common.collect.Ordering;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.event.Event;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.geometry.Side;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.CustomMenuItem;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SingleSelectionModel;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.input.KeyCombination;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Font;
import javafx.util.Pair;

import org.apache.commons.lang3.SystemUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.controlsfx.glyphfont.FontAwesome;

import seo.spider.ui.SpiderMode;
import seo.spider.ui.TabListener;

import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.ui.JavaFxIds;
import uk.co.mivotor.utils.ui.fontawesome.FontAwesomeUtils;
import uk.co.mivotor.utils.ui.javafx.util.Padding;
import uk.co.mivotor.utils.ui.table.TextWidthHelpers;

/**
 * Wraps a JavaFX {@link TabPane} with a customisable wrapper.
 *
 * <p>Supports the following features: </p> <ul>
 * <li>Combo button with a sorted summary of all tabs, enabling users to
 * efficiently and cleanly hide individual tabs.</li>
 * <li>Options are checkboxes which can hide and show tabs.</li>
 * <li>Dynamically ordered entries based on tab position in the tabs.</li>
 * <li>Tab title is treated as a unique identifier</li>
 */
public class CustomisableTabPane {

    private static final Logger logger = LogManager.getLogger(CustomisableTabPane.class);

    final TabPane tabPane = new TabPane();
    private final ContextMenu contextMenu = new ContextMenu();

    /**
     * Name and supplier pairs in the order given; reloadTabs calls each supplier again on every
     * reload.
     */
    private final List<Pair<String, Supplier<Tab>>> tabSuppliers = new ArrayList<>();
    /**
     * Every tab built by the last reloadTabs, shown or not, keyed by name.
     */
    private final Map<String, Tab> tabsByKey = new HashMap<>();
    /**
     * Only the tabs currently in the pane, keyed by title; used to select or close a tab by its
     * key.
     */
    private final Map<String, Tab> openTabsByKey = new HashMap<>();
    /**
     * One checkbox for each stored tab name, recreated with the menu in rebuildTabs; onTabClosed
     * expects an entry for every open tab.
     */
    private final Map<String, CheckBox> checkBoxesByKey = new HashMap<>();
    private final List<TabPositionListener> positionListeners = new ArrayList<>();
    private final TabPrefStore tabVisibility;

    /**
     * Creates a new CustomisableTabPane with the given tab suppliers, visibility filter, and drag move callback.
     *
     * @param tabSuppliers the list of tab name and supplier pairs to initialise
     * @param filter       predicate to filter which tabs are visible by default
     * @param moveCallback callback invoked when a tab is moved via drag
     */
    public CustomisableTabPane(String prefPaneName, List<Pair<String, Supplier<Tab>>> tabSuppliers,
                               Predicate<String> filter, Consumer<TabListener> moveCallback) {

        tabPane.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);
        // Every tab added to the pane gets its own context menu, and a removed tab loses it.
        tabPane.getTabs().addListener((ListChangeListener<Tab>) this::onTabsChanged);

        this.tabSuppliers.addAll(tabSuppliers);
        // The store receives a supplier of the default-visible names, so it can work them out
        // again whenever it needs them.
        this.tabVisibility = new TabPrefStore(prefPaneName, () -> tabSuppliers.stream()
                .map(Pair::getKey)
                .filter(filter));

        TabDragController.install(this, moveCallback);
    }

    public Node createView() {
        // Register keyboard accelerators for this pane.
        AcceleratorSupport.INSTANCE.bind(this);

        Button triangle = new Button();
        triangle.setGraphic(FontAwesomeUtils.create(FontAwesome.Glyph.CARET_DOWN));
        triangle.setOnAction(event -> toggleMenu(triangle));
        triangle.setPrefSize(20, 12);
        triangle.setFont(new Font(0));
        triangle.setPadding(Insets.EMPTY);

        // Children stack in the order they are added: the placeholder at the back, the tab pane
        // above it, and the caret button in front so it stays clickable over the tab header.
        StackPane container = new StackPane();
        container.getChildren().add(createNotFoundPlaceholder());
        container.getChildren().add(tabPane);
        container.getChildren().add(triangle);

        // The margin is applied only on the side where the tabs sit. For example, tabs on TOP on
        // macOS give insets of 6 top, 4 right, 0 bottom and 0 left, and the button is aligned to
        // that same side.
        int topBottomMargin = SystemUtils.IS_OS_MAC ? 6 : 4;
        StackPane.setMargin(triangle, new Insets(
                tabPane.getSide() == Side.TOP ? topBottomMargin : 0.0, 4.0,
                tabPane.getSide() == Side.BOTTOM ? topBottomMargin : 0.0, 0.0
        ));
        StackPane.setAlignment(triangle, tabPane.getSide() == Side.TOP ? Pos.TOP_RIGHT : Pos.BOTTOM_RIGHT);
        return container;
    }

    /** Returns a placeholder view shown when no tabs are visible. */
    public static VBox createNotFoundPlaceholder() {
        VBox placeholderContainer = new VBox(10.0);
        placeholderContainer.getStyleClass().add("sf-text-placeholder");
        placeholderContainer.setAlignment(Pos.CENTER);
        placeholderContainer.getChildren().add(Padding.createVerticalGlue());

        Label headingLabel = new Label(UiStrings.getTabPanePlaceholderNoTabs());
        headingLabel.getStyleClass().addAll("sf-text-placeholder", "tabs-not-found", "heading");
        placeholderContainer.getChildren().add(headingLabel);

        Label textLabel = new Label(UiStrings.getTabPanePlaceholderNoTabsDetail());
        textLabel.getStyleClass().addAll("sf-text-placeholder", "tabs-not-found");
        placeholderContainer.getChildren().add(textLabel);

        placeholderContainer.getChildren().add(Padding.createVerticalGlue());
        return placeholderContainer;
    }

    public Collection<Tab> getAllTabs() {
        // A copy of every built tab, hidden ones included, in no particular order.
        return Collections.unmodifiableCollection(new HashSet<>(tabsByKey.values()));
    }

    public List<Tab> getTabs() {
        // A snapshot of the open tabs in pane order; later changes to the pane are not reflected
        // in it.
        return Collections.unmodifiableList(new ArrayList<>(tabPane.getTabs()));
    }

    public void reloadTabs(SpiderMode mode) {
        // Clears tabsByKey and fills it again from the suppliers, skipping any supplier that
        // returns null, then tells the store the mode has changed. Nothing here edits the pane;
        // rebuildTabs shows the result.
        tabsByKey.clear();
        for (var tabSupplier : tabSuppliers) {
            Tab tab = tabSupplier.getValue().get();
            if (tab != null) {
                bindTab(tab);
                tabsByKey.put(tabSupplier.getKey(), tab);
            }
        }
        tabVisibility.onModeChanged(mode);
    }

    public void resetTabs() {
        tabVisibility.resetToDefaults();
        rebuildTabs();
    }

    /**
     * Clearing the pane first makes onTabsChanged remove the old context menus, and clearing the
     * maps keeps stale keys from surviving. Tabs are collected first and inserted only after the
     * whole menu is built, so each tab's checkbox already exists by the time the tab is in the
     * pane.
     */
    public void rebuildTabs() {
        tabPane.getTabs().clear();
        openTabsByKey.clear();
        contextMenu.getItems().clear();
        checkBoxesByKey.clear();
        List<Tab> tabsToAdd = new ArrayList<>();
        double widestMenuItem = -1;
        // Every stored name gets a menu entry even when no tab was built for it; a tab is shown
        // only if it was built and is marked visible.
        for (String tabName : tabVisibility.getTabNames()) {
            Tab tab = tabsByKey.get(tabName);
            if (tab != null && tabVisibility.isTabVisible(tabName)) {
                tabsToAdd.add(tab);
            }
            // Add an entry to the tab visibility menu
            CustomMenuItem tabItem = createVisibilityItem(tabName);
            widestMenuItem = Math.max(widestMenuItem, tabItem.getContent().prefWidth(-1));
            contextMenu.getItems().add(tabItem);
        }
        // Each entry is given the widest entry's width so the checkboxes and labels line up; for
        // example, widths 80, 120 and 95 all become 120.
        for (var item : contextMenu.getItems()) {
            ((Region) ((CustomMenuItem) item).getContent()).setPrefWidth(widestMenuItem);
        }

        // insertTab places each tab at its sorted position, so the order of tabsToAdd does not
        // decide the order in the pane.
        tabsToAdd.forEach(this::insertTab);
    }

    public void openTab(String key) {
        Tab toOpen = openTabsByKey.get(key);
        if (toOpen != null) {
            getSelectionModel().select(toOpen);
        }
    }

    public void addPositionListener(TabPositionListener moveTracker) {
        positionListeners.add(moveTracker);
    }

    public static String keyOf(Tab tab) {
        return TabDragController.getTabTitle(tab);
    }

    public SingleSelectionModel<Tab> getSelectionModel() {
        return tabPane.getSelectionModel();
    }

    public void setMinHeight(double minHeight) {
        tabPane.setMinHeight(minHeight);
    }

    public void setTabPaneId(String id) {
        tabPane.setId(id);
    }

    public void setTabSide(Side side) {
        tabPane.setSide(side);
    }

    /**
     * Checking the box fires its listener, which shows the tab without selecting it; if the box is
     * already checked, nothing changes.
     */
    public void selectKey(String key) {
        if (!checkBoxesByKey.containsKey(key)) {
            throw new IllegalArgumentException("Tab doesn't exist: " + key);
        }
        checkBoxesByKey.get(key).setSelected(true);
    }

    ObservableList<Tab> getTabList() {
        return tabPane.getTabs();
    }

    ContextMenu getContextMenu() {
        return contextMenu;
    }

    List<TabPositionListener> getPositionListeners() {
        return Collections.unmodifiableList(positionListeners);
    }

    TabPrefStore getTabVisibility() {
        return tabVisibility;
    }

    private void showTab(String key) {
        // A key with no built tab is ignored, so checking its box has no visible effect.
        if (tabsByKey.containsKey(key)) {
            insertTab(tabsByKey.get(key));
        }
    }

    private void insertTab(Tab tab) {
        String key = keyOf(tab);
        // Binary search works only on a sorted list, so the order is checked first; an
        // AssertionError here means the pane order no longer matches the stored indices.
        checkTabOrder();
        Comparator<Tab> tabComparator = Comparator.comparingInt(this::preferredIndexForTab);
        // binarySearch returns minus the insertion point minus one when no open tab has the same
        // stored index, and negating it recovers the insertion point. For example, open tabs at
        // stored indices 0, 2 and 5 with a new tab at 3 return -3, so insertAt is 2. A match
        // returns a position of zero or more, which makes insertAt negative.
        int insertAt = -(Collections.binarySearch(tabPane.getTabs(), tab, tabComparator) + 1);
        checkInsertIndex(insertAt, key);
        tabPane.getTabs().add(insertAt, tab);
        openTabsByKey.put(key, tab);
        // Marking the tab visible in the store makes the choice persist.
        tabVisibility.setTabVisible(key, true);
        // Listeners receive the pane index the tab was inserted at.
        positionListeners.forEach(p -> p.tabAdded(tab, insertAt));
    }

    private void bindTab(Tab tab) {
        tab.setOnCloseRequest(we -> onTabClosed(tab, tab.getTabPane().getTabs().indexOf(tab)));
        tab.selectedProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue) {
                // The tab's graphic, when present, must be a Label, or this cast throws
                // ClassCastException when the tab is selected.
                Label label = (Label) tab.getGraphic();
                if (label != null) {
                    logger.info(() -> "User selected details tab " + label.getText());
                }
            }
        });
    }

    private void checkTabOrder() {
        Comparator<Tab> tabComparator = Comparator.comparingInt(this::preferredIndexForTab);
        if (!Ordering.from(tabComparator).isOrdered(tabPane.getTabs())) {
            throw new AssertionError("Tabs are not ordered according to preferredIndexForTab()");
        }
    }

    private void checkInsertIndex(int index, String tabName) {
        if (index < 0) {
            throw new AssertionError(String.format(
                    "%s already exists. Insertion index: %d. Current tabs: %s",
                    tabName,
                    index,
                    this.tabPane.getTabs().stream()
                            .map(CustomisableTabPane::keyOf)
                            .collect(Collectors.toList())));
        }
    }

    private int preferredIndexForTab(Tab tab) {
        // The sort key for insertion is the index the store reports for the tab's key.
        String key = keyOf(tab);
        return tabVisibility.indexOfTab(key);
    }

    private void closeTabByKey(String data) {
        Tab tab = openTabsByKey.get(data);
        if (tab != null) {
            closeTab(tab);
        }
    }

    final void closeAllTabs() {
        // Works on a copy, because closeTab removes tabs from the live list.
        new ArrayList<>(tabPane.getTabs()).forEach(this::closeTab);
    }

    private void closeOtherTabs(Tab openTab) {
        // The collect step takes a snapshot of the other tabs before any is closed, so removing
        // them does not disturb the stream.
        tabPane.getTabs().stream()
                .filter(tab -> !tab.equals(openTab))
                .collect(Collectors.toList())
                .forEach(this::closeTab);
    }

    private void closeTab(Tab tab) {
        if (tab != null) {
            // The index is read before removal, so listeners are told which position the tab left.
            int index = tabPane.getTabs().indexOf(tab);
            tabPane.getTabs().remove(index);
            onTabClosed(tab, index);
        }
    }

    private void onTabClosed(Tab tab, int index) {
        String key = keyOf(tab);
        // The key is removed before the checkbox is cleared, so the checkbox listener's
        // closeTabByKey finds no open tab and does not close it a second time.
        openTabsByKey.remove(key);
        // Requires a checkbox for the key; rebuildTabs creates one for each stored name.
        checkBoxesByKey.get(key).setSelected(false);
        tabVisibility.setTabVisible(key, false);
        positionListeners.forEach(tabPositionListener -> tabPositionListener.tabRemoved(index));
    }

    private void onTabsChanged(ListChangeListener.Change<? extends Tab> change) {
        // A change can hold several sub-changes, and next() must be called before each one is
        // read.
        while (change.next()) {
            for (var tab : change.getAddedSubList()) {
                tab.setContextMenu(createTabContextMenu(tab));
            }

            for (var tab : change.getRemoved()) {
                tab.setContextMenu(null);
            }
        }
    }

    private ContextMenu createTabContextMenu(Tab tab) {
        ContextMenu menu = new ContextMenu();
        menu.setId("customisabletabpane_context_menu");
        menu.getItems().add(createMenuItem(tab, UiStrings.getCustomisableTabPaneContextMenuClose(), AcceleratorSupport.CLOSE_TAB, this::closeTab));
        menu.getItems().add(createMenuItem(tab, UiStrings.getCustomisableTabPaneContextMenuCloseOthers(), null, this::closeOtherTabs));
        menu.getItems().add(createMenuItem(tab, UiStrings.getCustomisableTabPaneContextMenuCloseAll(), AcceleratorSupport.CLOSE_ALL, t -> closeAllTabs()));

        double maxWidth = -1;
        for (MenuItem menuItem : menu.getItems()) {
            double prefWidth = ((CustomMenuItem) menuItem).getContent().prefWidth(-1);
            maxWidth = Math.max(prefWidth, maxWidth);
        }

        // Ensure all context menu items have the same width so they "line up".
        for (MenuItem menuItem : menu.getItems()) {
            ((Region) ((CustomMenuItem) menuItem).getContent()).setPrefWidth(maxWidth);
        }
        return menu;
    }

    private MenuItem createMenuItem(Tab tab, String text, KeyCombination shortcut, Consumer<Tab> action) {
        Label textLabel = new Label(text);
        // An empty label keeps the same three-child layout when there is no shortcut.
        Label shortcutLabel = shortcut != null ? new Label(shortcut.getDisplayText()) : new Label();
        HBox content = new HBox(textLabel, Padding.createHorizontalGlue(), shortcutLabel);
        content.getChildren().forEach(control -> control.setStyle("-fx-font-weight: normal;"));
        // The width estimate covers the label and shortcut text together, and the glue between
        // them takes up any extra space.
        content.setPrefWidth(TextWidthHelpers.calculateWidthFromText(
                text + (shortcut != null ? shortcut.getDisplayText() : "")));

        CustomMenuItem item = new CustomMenuItem(content);
        item.setId(JavaFxIds.fromUserFacingString(text));
        item.setOnAction(event -> action.accept(tab));
        return item;
    }

    private CheckBox createCheckBox(String key) {
        CheckBox checkBox = new CheckBox();
        // The box starts in its stored state, and this is set before the listener is attached, so
        // it does not trigger showTab.
        checkBox.setSelected(tabVisibility.isTabVisible(key));
        checkBox.setFocusTraversable(false);
        // Consume the checkbox's own action event
        checkBox.setOnAction(Event::consume);
        // Checking the box inserts the tab through showTab and unchecking it closes the tab;
        // onTabClosed also unchecks the box, and closeTabByKey then finds no open tab.
        checkBox.selectedProperty().addListener((observable, oldValue, newValue) -> {
            if (Boolean.TRUE.equals(newValue)) {
                showTab(key);
            } else {
                closeTabByKey(key);
            }
        });
        checkBoxesByKey.put(key, checkBox);
        return checkBox;
    }

    private CustomMenuItem createVisibilityItem(String name) {
        CheckBox checkBox = createCheckBox(name);
        HBox content = new HBox(checkBox, new Label(name));
        content.setSpacing(5.0);
        content.setPrefWidth(TextWidthHelpers.calculateWidthFromText(name));
        CustomMenuItem item = new CustomMenuItem(content);
        // Keeps the menu open after a click, so several tabs can be toggled in one go.
        item.setHideOnClick(false);
        // The text is set to the tab name even though the content draws its own label, because
        // TabMoveCommand finds menu positions by matching item text against tab titles.
        item.setText(name);
        // The item action selects the named tab if it is open and then hides the menu.
        item.setOnAction(event -> {
            Tab tab = openTabsByKey.get(name);
            if (tab != null) {
                getSelectionModel().select(tab);
            }
            contextMenu.hide();
        });
        return item;
    }

    private void toggleMenu(Node node) {
        // The caret button toggles the menu, which opens below the button.
        if (!contextMenu.isShowing()) {
            contextMenu.show(node, Side.BOTTOM, 0, 0);
        } else {
            contextMenu.hide();
        }
    }

}
