/*
 * Config tab for choosing which Google Analytics metrics are requested. Every metric the registry
 * knows is shown in a check tree, grouped by its metric group; a metric starts checked when the
 * shared SpiderGAConfig already selects a metric of the same GA name. Each change of the checked
 * items replaces the selection in the config with the checked metrics, in registry order. The
 * reset button puts the default metrics back and rebuilds the tree from them.
 */
package seo.spider.configwindows.google.metrics;

import java.util.EnumMap;
import java.util.Map;

import javafx.collections.ListChangeListener;
import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.TreeItem;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Window;

import org.controlsfx.control.CheckTreeView;
import org.controlsfx.glyphfont.FontAwesome;

import seo.spider.config.SpiderGAConfig;
import seo.spider.configwindows.google.service.ConfigTab;
import seo.spider.googleanalytics.GAColumnHeader;
import seo.spider.googleanalytics.GAColumnHeaderType;
import seo.spider.googleanalytics.GAColumnHeaders;
import seo.spider.googleanalytics.metrics.GaColumnRegistry;
import seo.spider.tree.TreeItemData;
import seo.spider.tree.TreeItemFactory;
import seo.spider.ui.treeview.DisableAwareTreeCell;
import seo.spider.ui.treeview.TreeItemView;

import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.ui.components.ButtonBuilder;

public class MetricsConfigPane implements ConfigTab {

    private final Window owner;
    private final SpiderGAConfig config;
    /**
     * getContent hands out root, which wraps content. setEnabled disables only content's centre,
     * the VBox holding the tree and the reset button.
     */
    private final BorderPane root;
    private final BorderPane content;
    /**
     * The listener is kept as a single field instance so resetToDefaults can remove it from the
     * old tree's checked list. A new lambda could not be matched for removal.
     */
    private final ListChangeListener<TreeItem<TreeItemData>> checkedListener = change -> saveSelection();
    /**
     * This field is not final because a reset swaps in a new tree. saveSelection and
     * collectChecked always read the current tree through it.
     */
    private CheckTreeView<TreeItemData> treeView;

    MetricsConfigPane(final Window owner, final SpiderGAConfig config) {
        this.owner = owner;
        this.config = config;
        this.content = new BorderPane();
        content.setPadding(new Insets(10d, 0d, 0d, 0d));

        treeView = createTreeView();
        final Button resetButton = new ButtonBuilder()
                .text("Reset to Default")
                .graphic(FontAwesome.Glyph.UNDO)
                .eventHandler((Callback) this::resetToDefaults)
                .build();
        content.setCenter(new VBox(10, treeView, new HBox(resetButton)));
        root = new BorderPane(content);
    }

    @Override
    public BorderPane getContent() {
        return root;
    }

    @Override
    public String getTitle() {
        return "Metrics";
    }

    @Override
    public String getDescription() {
        return "Select the metrics to request from Google Analytics";
    }

    @Override
    public void setEnabled(final boolean enabled) {
        content.getCenter().setDisable(!enabled);
    }

    /**
     * Group nodes are created lazily, the first time a header of that group appears. So groups are
     * ordered by their first metric in the registry, not by enum order. Headers whose type is
     * unavailable are skipped, so they can never be shown, checked or saved.
     */
    private CheckTreeView<TreeItemData> createTreeView() {
        final TreeItemView<TreeItemData> root = TreeItemFactory.createRootGroup("All Metrics", null, false, true);
        final Map<GAColumnHeaderType.Group, TreeItemView<TreeItemData>> groups = new EnumMap<>(GAColumnHeaderType.Group.class);

        for (final GAColumnHeader header : GaColumnRegistry.build().getHeaders()) {
            if (header.getColumnHdrType().isUnavailable()) {
                continue;
            }
            final TreeItemView<TreeItemData> groupNode = groups.computeIfAbsent(header.getGroup(),
                    group -> TreeItemFactory.createItem(root, groupName(group), null, false, false));
            // isSelected gives the starting checked flag, which is stored in the item data. The
            // check model does not read that flag, which is why checkInitialItems exists.
            TreeItemFactory.createItem(groupNode, header.getFriendlyName(), header, isSelected(header), false);
        }

        final CheckTreeView<TreeItemData> view = new CheckTreeView<>(root);
        view.getStyleClass().addAll("sf-border", "check-box-tree-view");
        view.setCellFactory(tree -> new DisableAwareTreeCell<>());
        // Initial items are checked before the listener is attached. Building the tree therefore
        // never calls saveSelection or rewrites the config.
        checkInitialItems(view, root);
        view.getCheckModel().getCheckedItems().addListener(checkedListener);
        view.setPrefHeight(300);
        return view;
    }

    /**
     * Only leaves are checked explicitly. Group and root nodes are only walked through.
     */
    private void checkInitialItems(final CheckTreeView<TreeItemData> view, final TreeItem<TreeItemData> item) {
        if (item.isLeaf()) {
            if (item.getValue().isChecked()) {
                view.getCheckModel().check(item);
            }
            return;
        }
        for (final TreeItem<TreeItemData> child : item.getChildren()) {
            checkInitialItems(view, child);
        }
    }

    /**
     * The match is on GA name rather than object identity, so a stored header matches the
     * registry's own instance. This is a linear scan of the saved selection for each header.
     */
    private boolean isSelected(final GAColumnHeader header) {
        return config.getUserSelectedMetrics().getHeaders().stream()
                .anyMatch(selected -> selected.getGaName().equals(header.getGaName()));
    }

    /**
     * Walks the tree in registry order; group nodes carry no header and are skipped, so only the
     * checked metrics are kept.
     */
    private void saveSelection() {
        // Every change builds a new GAColumnHeaders from the whole tree and replaces the old
        // selection. Unchecking the last metric therefore stores an empty set.
        final GAColumnHeaders selected = new GAColumnHeaders();
        collectChecked(treeView.getRoot(), selected);
        config.setUserSelectedMetrics(selected);
    }

    /**
     * The walk is depth-first, parent before children, which keeps registry order. Root and group
     * items carry a null header and are never added. What is stored is GAColumnHeader.copy of each
     * header.
     */
    private void collectChecked(final TreeItem<TreeItemData> item, final GAColumnHeaders selected) {
        final GAColumnHeader header = item.getValue().getItem();
        if (header != null && treeView.getCheckModel().isChecked(item)) {
            selected.add(GAColumnHeader.copy(header));
        }
        for (final TreeItem<TreeItemData> child : item.getChildren()) {
            collectChecked(child, selected);
        }
    }

    /**
     * The order matters. The config is reset first so that createTreeView's isSelected reads the
     * defaults. The old listener is removed so the discarded tree cannot save into the config. The
     * new tree replaces child 0 of the VBox, where the tree sits above the button box.
     */
    private void resetToDefaults() {
        config.resetUserSelectedMetrics();
        treeView.getCheckModel().getCheckedItems().removeListener(checkedListener);
        treeView = createTreeView();
        ((VBox) content.getCenter()).getChildren().set(0, treeView);
    }

    /**
     * Each underscore-separated word keeps its first letter and lowercases the rest. For example,
     * a constant named ABC_DEF becomes "Abc Def".
     */
    private static String groupName(final GAColumnHeaderType.Group group) {
        final StringBuilder name = new StringBuilder();
        for (final String word : group.name().split("_")) {
            if (name.length() > 0) {
                name.append(' ');
            }
            name.append(word.charAt(0)).append(word.substring(1).toLowerCase());
        }
        return name.toString();
    }
}
