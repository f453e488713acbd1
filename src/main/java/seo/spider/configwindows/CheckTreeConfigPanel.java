/*
 * Builds a configuration panel around a checkbox tree. Subclasses supply the tree root, an
 * optional options node, the API usage HTML and a listener for checked-item changes, and the
 * header HTML comes in through the constructor. buildLayout stacks the options node above the tree
 * in the centre, puts the header at the top and the API usage text at the bottom. Leaves whose
 * data is flagged as checked are ticked before the subclass listener is attached, and
 * refreshApiUsage re-renders the footer from getApiUsageHtml.
 */
package seo.spider.configwindows;

import java.util.stream.Stream;

import javafx.collections.ListChangeListener;
import javafx.scene.Node;
import javafx.scene.control.TreeItem;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextFlow;

import org.controlsfx.control.CheckTreeView;

import seo.spider.tree.TreeItemData;
import seo.spider.ui.treeview.DisableAwareTreeCell;
import seo.spider.ui.treeview.TreeItemView;

import uk.co.mivotor.utils.ui.javafx.util.TextFlowUtils;

public abstract class CheckTreeConfigPanel extends ConfigPanelBase {
    /**
     * Assigned only in createTreeView, so it stays null until buildLayout has run.
     */
    public CheckTreeView<TreeItemData> treeView;
    protected TextFlow apiUsageLabel;
    private final String headerHtml;

    protected abstract Node createOptionsNode();

    protected CheckTreeConfigPanel(String headerHtml){
        this.headerHtml = headerHtml;
    }

    protected abstract String getApiUsageHtml();

    protected abstract TreeItemView<TreeItemData> createTreeRoot();
    protected abstract ListChangeListener<TreeItem<TreeItemData>> createCheckedItemsListener();

    protected void buildLayout() {
        VBox container = new VBox(10);
        Node optionsNode = createOptionsNode();
        if (optionsNode != null) {
            container.getChildren().add(optionsNode);
        }
        container.getChildren().add(createTreeView());
        contentPane.setTop(createHeaderFlow(headerHtml));
        contentPane.setCenter(container);
        contentPane.setBottom(createApiUsageNode());
    }

    private TextFlow createHeaderFlow(String html) {
        return TextFlowUtils.createFromHtml(html);
    }

    /**
     * Starts from empty HTML and fills it through refreshApiUsage, so the first render takes the
     * same path as later refreshes.
     */
    private Node createApiUsageNode() {
        apiUsageLabel = TextFlowUtils.createFromHtml("");
        apiUsageLabel.setId("api-usage-label");
        refreshApiUsage();
        return apiUsageLabel;
    }


    private Node createTreeView() {
        TreeItemView<TreeItemData> pageRoot = createTreeRoot();
        treeView = new CheckTreeView<>(pageRoot);
        treeView.getStyleClass().addAll("sf-border", "check-box-tree-view");
        // Only leaves are visited, and each one's starting state comes from its own data.
        final Stream<TreeItem<TreeItemData>> treeItemStream = leafItems(pageRoot);
        treeItemStream.forEach((item) -> {
            checkInitialItem(item);
        });
        treeView.setCellFactory(tree -> new DisableAwareTreeCell<>());
        // Attached after the initial checks, so ticking the saved leaves does not reach the
        // subclass listener.
        treeView.getCheckModel().getCheckedItems().addListener(createCheckedItemsListener());
        return treeView;
    }

    /**
     * Recurses depth-first. A root with no children counts as a leaf and is returned on its own.
     */
    private Stream<TreeItem<TreeItemData>> leafItems(TreeItem<TreeItemData> item){
        if (item.isLeaf()) {
            return Stream.of(item);
        }
        return item.getChildren().stream()
                .flatMap(this::leafItems);
    }

    private void checkInitialItem(TreeItem<TreeItemData> treeItem) {
        final TreeItemData contents = treeItem.getValue();
        boolean initialState = contents.isChecked();
        if (initialState) {
            treeView.getCheckModel().check(treeItem);
        }
    }

    /**
     * Needs buildLayout to have run first, because the label is created there.
     */
    public void refreshApiUsage() {
        TextFlowUtils.setHtml(apiUsageLabel, getApiUsageHtml());
    }

}
