/*
 * Shows the structured data of a single selected crawled URL as a two-column property tree, with
 * the validation issues of whichever tree node is selected shown below a property-value line.
 * setUrls stores the URL, and updateView either builds the tree through the cache and the tree
 * builder or sets placeholders based on the extraction config and the number of selected URLs.
 * Selecting a tree row feeds showNodeDetails, which fills the value line and the issue table.
 * Cells in both views share a composable factory with mouse selection, add a severity glyph or
 * tooltip behaviour, and get copy context menus.
 */
package seo.spider.ui.structureddata;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ChangeListener;
import javafx.css.PseudoClass;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.IndexedCell;
import javafx.scene.control.Label;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.SplitPane;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableRow;
import javafx.scene.control.TreeTableView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.BorderWidths;
import javafx.scene.layout.HBox;
import javafx.scene.text.TextAlignment;
import javafx.scene.text.TextFlow;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderConfig;
import seo.spider.config.SpiderStructuredDataConfig;
import seo.spider.ui.CrawlSettings;
import seo.spider.ui.DetailsTab;
import seo.spider.ui.Exporter;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.seospider.structured.data.model.DataNode;
import uk.co.mivotor.seospider.structured.data.model.ParseErrorNode;
import uk.co.mivotor.seospider.structured.data.model.ValueNode;
import uk.co.mivotor.seospider.structured.data.traversal.TreeViewBuilder;
import uk.co.mivotor.seospider.structured.data.rdf.RdfStructuredDataUtils;
import uk.co.mivotor.seospider.structured.data.rdf.StructuredDataCache;
import uk.co.mivotor.seospider.structured.data.validation.issue.ProcessedIssue;
import uk.co.mivotor.seospider.structured.data.validation.issue.StructuredDataIssueSeverity;
import uk.co.mivotor.seospider.structured.data.validation.issue.ValidationIssue;
import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.ui.javafx.util.PlaceholderUtils;
import uk.co.mivotor.utils.ui.javafx.util.StyleUtils;
import uk.co.mivotor.utils.ui.javafx.util.TextFlowUtils;
import uk.co.mivotor.utils.ui.table.ComposableTableCellFactory;
import uk.co.mivotor.utils.ui.table.ListTableSelectionModel;
import uk.co.mivotor.utils.ui.table.MouseSelectCellBehaviour;
import uk.co.mivotor.utils.ui.table.TableCellBehaviour;
import uk.co.mivotor.utils.ui.table.TreeTableSelectionModel;
import uk.co.mivotor.utils.ui.table.contextmenu.CopyOnlyContextMenuData;
import uk.co.mivotor.utils.ui.table.contextmenu.ListTableViewCopyHandler;
import uk.co.mivotor.utils.ui.table.contextmenu.TableContextMenu;
import uk.co.mivotor.utils.ui.table.contextmenu.TreeTableViewCopyHandler;

public class StructuredDataDetailsPanel implements DetailsTab {

    private static final Logger LOGGER = LogManager.getLogger(StructuredDataDetailsPanel.class);

    /**
     * Pseudo-class applied to a severity glyph while its cell is selected.
     */
    static final PseudoClass FOCUSED_PSEUDO_CLASS = PseudoClass.getPseudoClass("focused");

    private final StructuredDataCache dataSource;
    /**
     * Set by setUrls only when exactly one URL is chosen and not cleared otherwise; updateView
     * reads it only for a selection size of one.
     */
    private UrlRecord selectedUrl;
    private final SpiderConfig config;
    private final TreeTableView<DataNode> propertyTree;
    private final TableView<ValidationIssue> issueTable;
    /**
     * One text flow is reused for every value shown, and showValueText replaces its content.
     */
    private final TextFlow valueFlow = new TextFlow();

    StructuredDataDetailsPanel(StructuredDataCache dataSource, SpiderConfig config) {
        this.dataSource = dataSource;
        this.config = config;
        // Both views must exist before updateView, which sets placeholders on them; 0 gives the
        // "No URL selected" state.
        this.propertyTree = createPropertyTree();
        this.issueTable = createIssueTable();
        updateView(0);
    }

    @Override
    public String getTitle() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Node getContent() {
        // Builds a new layout around the same tree, table and text flow. A JavaFX node has only
        // one parent, so only the most recently returned split pane holds them.
        HBox valuePane = new HBox(5.0);
        StyleUtils.addBorder(valuePane, new BorderWidths(0.0, 0.0, 1.0, 0.0));
        valuePane.setPadding(new Insets(3.0, 5.0, 3.0, 5.0));
        valuePane.getChildren().addAll(new Label("Property:"), valueFlow);

        BorderPane issuePane = new BorderPane(issueTable);
        issuePane.setTop(valuePane);

        return new SplitPane(propertyTree, issuePane);
    }

    @Override
    public void setUrls(List<UrlRecord> selectedUrls) {
        // reset runs first so that the previous URL's tree and issues are gone. Its updateView(0)
        // also sets the issue placeholder to "No item selected", which the one-URL branch of
        // updateView leaves in place.
        reset();
        int size = selectedUrls.size();
        if (size == 1) {
            selectedUrl = selectedUrls.get(0);
        }
        updateView(size);
    }

    @Override
    public void loadAsync(Callback completionCallback) {
        // There is no background work: the callback runs at once on the caller's thread.
        completionCallback.call();
    }

    @Override
    public void reset() {
        updateView(0);
        propertyTree.setRoot(null);
        issueTable.getItems()
            .clear();
    }

    @Override
    public Optional<Exporter> getExporter() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean applyFilter(CrawlSettings settings) {
        // Returns the crawl settings' structured-data flag unchanged.
        return settings.isStructuredDataEnabled();
    }

    private void addParseErrorNode(TreeItem<DataNode> root) {
        // The parse error node is added only for URLs that the RDF utility reports as having an
        // item type.
        if (RdfStructuredDataUtils.hasItemType(selectedUrl)) {
            String errorText = selectedUrl.getStructuredDataParseErrorMessage();
            new ParseErrorNode(errorText).accept(new TreeViewBuilder(root));
        }
    }

    private TreeItem<DataNode> buildRootItem() {
        // The root is hidden by setShowRoot(false), so its label never shows, and expanding it is
        // what makes its children visible.
        TreeItem<DataNode> root = new TreeItem<>(new ValueNode("", UiStrings.getDetailsTabStructuredDataDetails(), ""));
        root.setExpanded(true);
        dataSource
            .getStructuredData(selectedUrl)
            .forEach(p -> p.accept(new TreeViewBuilder(root)));
        addParseErrorNode(root);
        return root;
    }

    private TreeTableView<DataNode> createPropertyTree() {
        TreeTableView<DataNode> propertyTree = new TreeTableView<>();
        propertyTree.setShowRoot(false);
        propertyTree.getSelectionModel()
            .setSelectionMode(SelectionMode.MULTIPLE);
        propertyTree.getSelectionModel()
            .setCellSelectionEnabled(true);
        // Only a non-null selection updates the details, so clearing the selection leaves the last
        // node's issues shown.
        propertyTree.getSelectionModel()
            .selectedItemProperty()
            .addListener((ChangeListener<? super TreeItem<DataNode>>) (observable, oldValue, newValue) -> {
                if (newValue != null) {
                    DataNode node = newValue.getValue();
                    showNodeDetails(node);
                }
            });
        // This one wrapper serves the context menu and the cell factories of both columns.
        TreeTableSelectionModel<DataNode> selectionModel = new TreeTableSelectionModel<>(propertyTree);
        TableContextMenu<DataNode> treePropertyContextMenu = new TableContextMenu<>(selectionModel, new TreeTableViewCopyHandler(propertyTree),
            new CopyOnlyContextMenuData());
        treePropertyContextMenu.enable();

        // Create columns for the Tree
        TreeTableColumn<DataNode, String> propertyColumn = createTreeColumn("Property", 200,
            new SeverityGlyphBehaviour<>(StructuredDataDetailsPanel::treeSeverity), selectionModel, DataNode::getDisplayName);
        TreeTableColumn<DataNode, String> valueColumn = createTreeColumn("Value", 800, new TooltipCellBehaviour(this),
            selectionModel, DataNode::renderText);
        propertyTree.getColumns()
            .add(propertyColumn);
        propertyTree.getColumns()
            .add(valueColumn);

        return propertyTree;
    }

    private TreeTableColumn<DataNode, String> createTreeColumn(String header, int width, TableCellBehaviour<DataNode, String> tableCellBehaviour,
        TreeTableSelectionModel<DataNode> selectionModel, Function<DataNode, String> dataFunction) {
        TreeTableColumn<DataNode, String> column = new TreeTableColumn<>(header);
        // Each cell reads the DataNode inside its TreeItem and turns it into text through
        // dataFunction.
        column.setCellValueFactory(param -> new SimpleStringProperty(dataFunction.apply(param.getValue()
            .getValue())));
        column.setPrefWidth(width);
        ComposableTableCellFactory<DataNode, String> composableTableCellFactory = new ComposableTableCellFactory<>(
            Collections.singletonList(new MouseSelectCellBehaviour()), selectionModel);
        if (tableCellBehaviour != null) {
            composableTableCellFactory.addBehaviour(tableCellBehaviour);
        }
        column.setCellFactory(composableTableCellFactory.getTreeTableCellFactory());
        return column;
    }

    private void populateTree() {
        // Without data or an item type, the root stays null as reset left it, and the tree shows
        // the placeholder set by updateView.
        if (selectedUrl.getStructuredData()
            .isPresent()
            || RdfStructuredDataUtils.hasItemType(selectedUrl)) {
            TreeItem<DataNode> root = buildRootItem();
            propertyTree.setRoot(root);
        }
    }

    private void showNodeDetails(DataNode node) {
        showValueText(node.getFullName());
        // The list is copied so that adding the processed marker does not alter the node's own
        // list.
        List<ValidationIssue> issues = new ArrayList<>(node.getIssues());
        if (node.isProcessed()) {
            issues.add(new ProcessedIssue());
        }
        Comparator<ValidationIssue> c = Comparator.comparing(ValidationIssue::getSeverity);
        // Sorted only by severity. List.sort is stable, so issues of equal severity keep the
        // node's order.
        issues.sort(c);
        issueTable.getItems()
            .setAll(issues);
        // Replaces the "No item selected" placeholder now that a node is chosen.
        issueTable.setPlaceholder(PlaceholderUtils.createTextPlaceholder("No Issues", TextAlignment.CENTER));
    }

    private String stripInputOutputSuffix(String url) {
        url = StringUtils.removeEnd(url, "-input");
        return StringUtils.removeEnd(url, "-output");
    }

    private void showValueText(String text) {
        // Any text starting with "http", including https, becomes a link whose target and label
        // are the same escaped, suffix-stripped text. Other text is escaped and shown plainly,
        // including the empty string used to clear the line.
        if (text.startsWith("http")) {
            text = StringEscapeUtils.escapeHtml4(stripInputOutputSuffix(text));
            TextFlowUtils.setHtml(valueFlow, "<a href=\"" + text + "\">" + text + "</a>");
        } else {
            TextFlowUtils.setHtml(valueFlow, StringEscapeUtils.escapeHtml4(text));
        }
    }

    private void updateView(int selectionSize) {
        // When no extraction format is on, both views explain that instead of showing the
        // selection state.
        if (hasStructuredDataConfig()) {
            showValueText("");
            if (selectionSize == 1) {
                // Only the one-URL branch uses selectedUrl, and the tree placeholder shows only if
                // populateTree left the root empty.
                LOGGER.info("Updating Structured Data Details Panel for: {}", selectedUrl.getEncodedUrl());
                populateTree();
                propertyTree.setPlaceholder(PlaceholderUtils.createTextPlaceholder("URL contains no Structured Data", TextAlignment.CENTER));
            } else if (selectionSize > 1) {
                propertyTree.setPlaceholder(PlaceholderUtils.createTextPlaceholder("Multiple URLs selected", TextAlignment.CENTER));
                issueTable.setPlaceholder(PlaceholderUtils.createTextPlaceholder("No item selected", TextAlignment.CENTER));
            } else {
                propertyTree.setPlaceholder(PlaceholderUtils.createTextPlaceholder("No URL selected", TextAlignment.CENTER));
                issueTable.setPlaceholder(PlaceholderUtils.createTextPlaceholder("No item selected", TextAlignment.CENTER));
            }
        } else {
            propertyTree.setPlaceholder(PlaceholderUtils.createTextPlaceholder("Not configured to extract data", TextAlignment.CENTER));
            issueTable.setPlaceholder(PlaceholderUtils.createTextPlaceholder("Not configured to extract data", TextAlignment.CENTER));
        }
    }

    private boolean hasStructuredDataConfig() {
        SpiderStructuredDataConfig structuredDataConfig = config.getStructuredDataConfig();
        // True when any of microdata, JSON-LD or RDFa extraction is enabled.
        return structuredDataConfig.getExtractMicrodata() || structuredDataConfig.getExtractJsonLd() ||
            structuredDataConfig.getExtractRdfa();
    }

    private TableView<ValidationIssue> createIssueTable() {
        TableView<ValidationIssue> issueTable = new TableView<>();
        issueTable.setStyle("-fx-background-insets: 0; -fx-padding: 0;");
        issueTable.getSelectionModel()
            .setCellSelectionEnabled(true);
        issueTable.getSelectionModel()
            .setSelectionMode(SelectionMode.MULTIPLE);
        // This wrapper is shared by the issue context menu and every column's cell factory.
        ListTableSelectionModel<ValidationIssue> selectionModel = new ListTableSelectionModel<>(issueTable);
        TableContextMenu menu = new TableContextMenu<>(selectionModel, new ListTableViewCopyHandler(issueTable), new IssueContextMenu());
        menu.enable();

        // The columns are made unsortable in createIssueColumn, so rows keep the severity order
        // from showNodeDetails.
        List<TableColumn<ValidationIssue, String>> cols = Arrays.asList(
            createIssueColumn("Validation Type", 150, null, ValidationIssue::getValidationType, selectionModel),
            createIssueColumn("Issue Severity", 150, new SeverityGlyphBehaviour<>(StructuredDataDetailsPanel::tableSeverity),
                issue -> issue.getSeverity()
                    .getLocalizedName(),
                selectionModel),
            createIssueColumn("Details", 700,
                new TooltipCellBehaviour(this),
                ValidationIssue::getDetails, selectionModel));
        issueTable.getColumns()
            .addAll(cols);
        return issueTable;
    }

    private TableColumn<ValidationIssue, String> createIssueColumn(String header, int width,
        TableCellBehaviour<ValidationIssue, String> tableCellBehaviour, Function<ValidationIssue, String> dataFunction,
        ListTableSelectionModel<ValidationIssue> selectionModel) {
        TableColumn<ValidationIssue, String> column = new TableColumn<>(header);
        column.setPrefWidth(width);
        column.setSortable(false);
        // The text is computed from the row's issue whenever the cell asks for its value, and the
        // wrapper is read-only since the table only displays it.
        column.setCellValueFactory(param -> new ReadOnlyStringWrapper(dataFunction.apply(param.getValue())));
        ComposableTableCellFactory<ValidationIssue, String> composableTableCellFactory = new ComposableTableCellFactory<>(
            Collections.singletonList(new MouseSelectCellBehaviour()), selectionModel);
        if (tableCellBehaviour != null) {
            composableTableCellFactory.addBehaviour(tableCellBehaviour);
        }
        column.setCellFactory(composableTableCellFactory.getTableCellFactory());
        return column;
    }

    /**
     * Calculates the severity for the column. The logic details are:
     *  - If there is any error type issue, display the error glyph.
     *  - Else if there is any warning type issue, display the warning glyph.
     *  - Else when there is any issue, display the info glyph.
     */
    private static StructuredDataIssueSeverity treeSeverity(IndexedCell<String> treeCell) {
        // The cast is valid only for cells made by the tree-table factory, which the property
        // column uses. For example, a node with one warning and one info issue gets WARNING. A
        // node with no issues but marked processed gets INFO. An empty row, or a node with neither
        // issues nor the processed mark, gets null, so the glyph is removed.
        TreeTableRow<?> row = ((TreeTableCell<?, ?>) treeCell).getTreeTableRow();
        DataNode item = (DataNode) row.getItem();
        StructuredDataIssueSeverity result = null;
        if (item != null && item.hasIssues()) {
            if (item.getIssues()
                .stream()
                .anyMatch(ValidationIssue::isError)) {
                result = StructuredDataIssueSeverity.ERROR;
            } else if (item.getIssues()
                .stream()
                .anyMatch(ValidationIssue::isWarning)) {
                result = StructuredDataIssueSeverity.WARNING;
            } else {
                result = StructuredDataIssueSeverity.INFO;
            }
        } else if (item != null && item.isProcessed()) {
            result = StructuredDataIssueSeverity.INFO;
        }
        return result;
    }

    private static StructuredDataIssueSeverity tableSeverity(IndexedCell<String> tableCell) {
        StructuredDataIssueSeverity result = null;
        // The severity comes straight from the issue in the row, and a cell with no row or an
        // empty row yields null and no glyph.
        TableRow<?> row = ((TableCell<?, ?>) tableCell).getTableRow();
        if (row != null) {
            ValidationIssue item = (ValidationIssue) row.getItem();
            if (item != null) {
                result = item.getSeverity();
            }
        }
        return result;
    }
}
