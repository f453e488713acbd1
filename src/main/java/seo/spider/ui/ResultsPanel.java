/*
 * Builds the results area as a BorderPane: a toolbar on top with filter, diff, view-toggle, export
 * and search controls; a status bar of selected-cell and filter-total counts at the bottom; and
 * the current ResultsView in the centre. The view is a SpiderResultsPane in list mode or a
 * TreeTablePane in tree mode. showView rebuilds it from the stored ContentRequest and settings
 * whenever the mode changes, and every new view shares the panel's count labels and column
 * chooser. CrawlStateListener calls and the expand, collapse, reset and visibility methods are
 * forwarded to whichever view is current. The regex in searchText is reapplied on every update and
 * every view switch.
 */
package seo.spider.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javafx.application.Platform;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToolBar;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.stage.Window;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.controlsfx.control.SegmentedButton;
import org.controlsfx.glyphfont.FontAwesome;

import seo.spider.config.SpiderConfig;
import seo.spider.displaystrategy.SortData;
import seo.spider.seoelements.CrawlDiffType;
import seo.spider.seoelements.SeoElementFilterKey;

import uk.co.mivotor.seospider.analysis.CrawlAnalysisTask;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.seospider.urls.ContentRequest;
import uk.co.mivotor.ui.ElementIds;
import uk.co.mivotor.utils.i18n.UtilsKeys;
import uk.co.mivotor.utils.ui.components.DropDown;
import uk.co.mivotor.utils.ui.components.SearchTableField;
import uk.co.mivotor.utils.ui.fontawesome.FontAwesomeUtils;
import uk.co.mivotor.utils.ui.javafx.util.ColumnPrefsGetter;
import uk.co.mivotor.utils.ui.javafx.util.Padding;
import uk.co.mivotor.utils.utils.NumberFormat;

/**
 * Creates a panel where the results of the crawl can be viewed in a table or a
 * tree table (or list, spider parlance.)
 */
public class ResultsPanel implements CrawlStateListener {

	private static final Logger LOG = LogManager.getLogger(ResultsPanel.class);

	private final Window window;

	private ContentRequest contentRequest;

	private final DetailsPanel detailsPanel;
	private final DialogSaveLocations saveLocations;
	private final MainWindow mainWindow;

	private final String idPrefix;

	/**
	 * The column chooser, provides a user-facing control to choose which columns to view in the
	 * results view
	 */
	private final SearchColumnChooser columnChooser;

	/**
	 * Where the table view, tree view, etc is placed.
	 */
	private StackPane viewPane;

	/**
	 * The search field. Regex goes in here.
	 */
	private TextField searchField;

	/**
	 * The string used to search. Extracted from the text field in "apply search filter".
	 */
	private String searchText = "";

	// footer elements here
	/**
	 * Shows the number of search results.
	 */
	private Label filterTotalLabel;

	/**
	 * Shows the number of selected cells / rows.
	 */
	private Label selectedCellsLabel;

	/**
	 * Initiates the export flow.
	 */
	private Button exportButton;

	/**
	 * The different "views" available on the SEO data. Displayed as a drop down at the start of the toolbar.
	 */
	private DropDown<SeoElementFilterKey> filterDropdown;

	private DropDown<CrawlDiffType> crawlDiffDropdown;

	/**
	 * Contains the base representation of the ResultsView, whether it be a Table or a Tree View.
	 */
	private ResultsView view;

	/**
	 * Current crawl settings.
	 */
	private CrawlSettings settings;

	/**
	 * Contains the whole view, i.e. the borderpane where we place our toolbar and view table, footer, etc.
	 */
	private final BorderPane node = new BorderPane();

	/**
	 * The current view displayed in the pane
	 */
	private String currentView = "";

	/**
	 * Supplies the current crawl analysis task, if any.
	 */
	private final Supplier<Optional<CrawlAnalysisTask>> analysisSupplier;

	/**
	 * Spider configuration.
	 */
	private final SpiderConfig config;

	private final ToggleButton listButton;
	private final ToggleButton treeButton;

	/**
	 * Constructs a new ResultsPanel
	 *
	 * @param detailsPanel  The panel to show details
	 * @param saveLocations the save locations used when exporting
	 */
	public ResultsPanel(final Window window, final SeoFilterListener filterListener, final ContentRequest contentRequest,
		final List<SeoElementFilterKey> filterTypes, final DetailsPanel detailsPanel, final DialogSaveLocations saveLocations,
		final MainWindow mainWindow, final CrawlSettings settings, final String idPrefix,
		final Supplier<Optional<CrawlAnalysisTask>> analysisSupplier, final SpiderConfig config) {

		this.window = window;

		this.contentRequest = contentRequest;
		this.detailsPanel = detailsPanel;
		this.saveLocations = saveLocations;
		this.mainWindow = mainWindow;
		this.settings = settings;
		this.idPrefix = idPrefix;
		this.analysisSupplier = analysisSupplier;
		this.config = config;

		// Must run before showView, which hands the count labels to the new view.
		buildStatusBar();
		// Both buttons are built before showView because it calls setSelected on one of them.
		listButton = buildListButton();
		treeButton = buildTreeButton();
		// The first view must be List: the tree branch reads the scene of viewPane, which is still
		// null here. The view's lambdas read columnChooser only when they are invoked, so it can
		// be assigned afterwards.
		showView("List");
		// Each lambda reads view when it is called, so the chooser always acts on the current
		// view. A column change reruns the current search with a no-op callback.
		columnChooser = new SearchColumnChooser(
			() -> view.getColumns(),
			() -> view.getColumnPrefsAccess(),
			columns -> view.search(searchText, resultCount -> {
			}));
		// Built last because the search field embeds the column chooser's node and the toolbar
		// layout depends on settings.getMode().
		node.setTop(buildToolBar(filterTypes, filterListener));
	}

	public ResultsView getResultsView() {
		return view;
	}

	public Node node() {
		return node;
	}

	/**
	 * Sets the filter to what the user has selected.
	 *
	 * @param filterKey the filter to apply
	 */
	public void setFilterKey(final SeoElementFilterKey filterKey) {
		filterDropdown.setSelectedItem(filterKey);
	}

	public void setDiffType(final CrawlDiffType diffType) {
		crawlDiffDropdown.setSelectedItem(diffType);
	}

	/**
	 * Builds the status bar along the bottom of the ResultsPanel.
	 */
	private void buildStatusBar() {

		// Both counters start at zero, formatted with the user-facing number format.
		final String zero = NumberFormat.USER.format(0L);

		filterTotalLabel = new Label(zero);
		filterTotalLabel.setId(ElementIds.filterTotalLabelId(idPrefix));
		selectedCellsLabel = new Label(zero);

		final HBox statusBox = new HBox(5.0D);
		statusBox.setPadding(new Insets(0, 5, 0, 5));
		// The glue pushes the labels to the right edge of the status bar.
		statusBox.getChildren().add(Padding.createHorizontalGlue());
		statusBox.getChildren().add(new Label("Selected Cells:"));
		statusBox.getChildren().add(selectedCellsLabel);
		statusBox.getChildren().add(new Label("Filter Total:"));
		statusBox.getChildren().add(filterTotalLabel);
		statusBox.getStyleClass().add("status-bar");

		node.setBottom(statusBox);
	}

	/**
	 * Updates the results panel with the supplied {@link ContentRequest} and crawl settings.
	 *
	 * @param contentRequest the supplied data to update the panel with
	 */
	public void update(final ContentRequest contentRequest, final CrawlSettings settings) {
		// The request and settings are stored so that a later view switch rebuilds from the new
		// data, not the old.
		this.contentRequest = contentRequest;
		this.settings = settings;
		view.updateView(contentRequest, settings);
		// The current search text is applied again, and prepareView runs once the view reports its
		// result count.
		view.search(searchText, resultCount -> view.prepareView());
		view.applyPreferences();
	}

	/**
	 * Method callback for when a new {@link ContentRequest} has been loaded for a particular crawl.The available
	 * filter items will be dependent on the content loaded
	 *
	 * @param filterTypes {@link List} of {@link SeoElementFilterKey} for content present in the loaded crawl
	 */
	public void setFilterItems(final List<SeoElementFilterKey> filterTypes) {
		// Same item count: the existing items are updated in place through updateItems. Any other
		// count, for example 10 old keys and 12 new ones, goes through populateFilters, which also
		// resets separators and selects the first entry.
		final int numOldItems = filterDropdown.getItemsUnmodifiable().size();
		if (filterTypes.size() == numOldItems) {
			filterDropdown.updateItems(filterTypes);
		} else {
			populateFilters(filterTypes);
		}
	}

	/**
	 * Callback for updates to the Tree items, switching to the tree view if it is not already shown.
	 *
	 * @param treeItems {@link List} of String items for the tree table columns
	 */
	public void setTreeItems(final List<String> treeItems) {

		// If a list is showing, the view is rebuilt as a tree, which also selects the tree button.
		// Column matching is then deferred with runLater from the new view's search callback. If a
		// tree is already showing, columns are matched at once.
		if (!(view instanceof TreeTablePane)) {
			showView("Tree", resultsView -> Platform.runLater(() -> ((TreeTablePane)resultsView).findTableColumns(treeItems)));
		} else {
			((TreeTablePane)view).findTableColumns(treeItems);
		}
	}

	/**
	 * Builds and sets behaviour for the {@link #listButton} (List View)
	 *
	 * @return the built {@link ToggleButton}
	 */
	private ToggleButton buildListButton() {
		final ToggleButton listButton = new ToggleButton("", FontAwesomeUtils.create(FontAwesome.Glyph.LIST));
		// Starts selected because the constructor always shows the List view first.
		listButton.setSelected(true);
		listButton.setOnAction((event) -> switchView("List"));
		listButton.setTooltip(new Tooltip(UiStrings.getTableViewListButtonTooltip()));
		listButton.setId(ElementIds.listViewId(idPrefix));
		return listButton;
	}

	/**
	 * Builds and sets behaviour for the {@link #treeButton} (Tree View)
	 *
	 * @return the built {@link ToggleButton}
	 */
	private ToggleButton buildTreeButton() {
		final ToggleButton treeButton = new ToggleButton("", FontAwesomeUtils.create(FontAwesome.Glyph.SITEMAP));
		treeButton.setOnAction((event) -> switchView("Tree"));
		treeButton.setTooltip(new Tooltip(UiStrings.getTableViewTreeButtonTooltip()));
		treeButton.setId(ElementIds.treeViewId(idPrefix));
		return treeButton;
	}

	/**
	 * Builds and returns the toolbar that appears along the top of the results panel.
	 *
	 * @return toolbar node
	 */
	private final Node buildToolBar(final List<SeoElementFilterKey> filterTypes, final SeoFilterListener filterListener) {
		// Filters
		final ToolBar toolBar = new ToolBar();

		exportButton = new Button("Export", FontAwesomeUtils.create(FontAwesome.Glyph.UPLOAD));
		// Disabled until setExportEnabled(true) is called.
		exportButton.setDisable(true);
		exportButton.setOnAction(event -> filterListener.onReset());
		exportButton.setTooltip(new Tooltip("Export the table to csv or excel format"));
		exportButton.setId(ElementIds.filterExportButtonId(idPrefix));

		//search
		searchField = createSearchField();

		// Both dropdowns are always built; the diff one is added to the toolbar only in the check
		// below.
		buildFilterDropdown(filterTypes, filterListener);
		buildDiffDropdown(filterListener);

		// Add the filter drop down
		toolBar.getItems().add(filterDropdown.getNode());
		// Add a separator
		toolBar.getItems().add(Padding.createVerticalSeparator());

		// Decided once, from the settings given at construction; update with other settings does
		// not rebuild the toolbar.
		if (settings.getMode() == SpiderMode.CRAWL_DIFF) {
			toolBar.getItems().add(crawlDiffDropdown.getNode());
			toolBar.getItems().add(Padding.createVerticalSeparator());
		}

		// Add the table view/tree view toggle
		toolBar.getItems().add(new SegmentedButton(listButton, treeButton));
		// Add a separator
		toolBar.getItems().add(Padding.createVerticalSeparator());
		toolBar.getItems().add(exportButton);
		// Glue that sometimes grows, pushing the search field to the right edge.
		toolBar.getItems().add(Padding.createHorizontalGlue(Priority.SOMETIMES));
		toolBar.getItems().add(searchField);
		return toolBar;
	}

	private TextField createSearchField() {
		final var searchField = createSearchTableField();
		searchField.setOnAction(ev -> {
			// Action events whose target is a Button are ignored, so a search is applied only by
			// an action from the text itself.
			if (!(ev.getTarget() instanceof Button)) {
				applySearchFilter();
			}
		});
		// Every length change calls clearSearchFilter, which acts only when the text becomes
		// empty. Typing alone never runs a search.
		searchField.lengthProperty().addListener((observableValue, oldTextLength, newTextLength) -> clearSearchFilter());
		searchField.setTooltip(new Tooltip("Enter a regular expression to filter the results"));
		return searchField;
	}

	/**
	 * Creates the search text field with the {@link SearchColumnChooser} attached to its right.
	 *
	 * @return the text field of the search table field
	 */
	private TextField createSearchTableField() {
		final var searchField = new SearchTableField();
		searchField.setId("results_panel_search_field");

		final var resultsFieldText = searchField.getTextField();

		// required to make the search field fill the width of the panel
		HBox.setHgrow(resultsFieldText, Priority.ALWAYS);
		// Places the column chooser to the right of the text field inside the search component.
		searchField.addElementToRight(columnChooser.getNode(), 1, false);

		return resultsFieldText;
	}

	/**
	 * Builds and sets behaviour for the {@link #filterDropdown}
	 *
	 * @param filterTypes    Available {@link List} of {@link SeoElementFilterKey} to display in the filter list
	 * @param filterListener callback for when the user switch filters
	 */
	private void buildFilterDropdown(final List<SeoElementFilterKey> filterTypes, final SeoFilterListener filterListener) {
		filterDropdown = new DropDown<>();
		// Display names are computed from the config state at the moment each item is converted.
		filterDropdown.setStringConverter(filter -> filter.getUserFacingName(config.getState()));
		populateFilters(filterTypes);
		filterDropdown.setGraphic(FontAwesomeUtils.create(FontAwesome.Glyph.FILTER));
		filterDropdown.setTooltip("Allows filtering of the table");
		filterDropdown.setOnAction(filterListener::onFilterKeyChanged);
		filterDropdown.setId(ElementIds.filterDropdownId(idPrefix));
	}

	/**
	 * Builds and sets behaviour for the {@link #crawlDiffDropdown}
	 *
	 * @param filterListener callback for when the user switch filters
	 */
	private void buildDiffDropdown(final SeoFilterListener filterListener) {
		// Six diff types. The separator index 1 draws a line after PREVIOUS, dividing CURRENT and
		// PREVIOUS from ADDED through MISSING. ADDED is preselected.
		crawlDiffDropdown = new DropDown<>(List.of(CrawlDiffType.CURRENT, CrawlDiffType.PREVIOUS, CrawlDiffType.ADDED,
			CrawlDiffType.NEW, CrawlDiffType.REMOVED, CrawlDiffType.MISSING), CrawlDiffType::getLocalizedName);
		crawlDiffDropdown.setTooltip("Selects the crawl comparison view");
		final Set<Integer> divideIndexes = Set.of(1);
		crawlDiffDropdown.setSeparatorIndexes(divideIndexes);
		crawlDiffDropdown.setSelectedItem(CrawlDiffType.ADDED);
		crawlDiffDropdown.setOnAction(filterListener::onDiffTypeChanged);
		crawlDiffDropdown.setId(ElementIds.crawlDiffDropdownId(idPrefix));
	}

	/**
	 * Sets the filter items of the dropdown, separating a leading "all" filter from the others.
	 */
	private void populateFilters(final List<SeoElementFilterKey> filterTypes) {
		filterDropdown.setItems(filterTypes);
		// filterTypes.get(0) requires a non-empty list. When the first key's localised name equals
		// the all label and more keys follow, a separator goes after index 0. For example, [All,
		// Errors, Redirects] gets one separator, while [All] alone gets none.
		if (UtilsKeys.filterAll().equals(filterTypes.get(0).getLocalisedName())) {
			if (filterTypes.size() > 1) {
				filterDropdown.setSeparatorIndexes(Collections.singleton(0));
			}
		}
		//select the first element
		filterDropdown.selectFirst();
	}

	/**
	 * Resets the view.
	 */
	public void resetView() {
		view.resetView();
	}

	/**
	 * Expands all nodes in the table/tree
	 */
	public void expandAll() {
		view.expandAll();
	}

	/**
	 * Collapses all nodes in the tree
	 */
	public void collapseAll() {
		view.collapseAll();
	}

	/**
	 * Applies the regex in the search field to the result table.
	 */
	private void applySearchFilter() {
		try {
			// Compiling only validates the text; the pattern is discarded and the raw string goes
			// to the view. searchText changes only for a valid regex, so an invalid entry leaves
			// the previous search in force.
			Pattern.compile(searchField.getText());
			searchText = searchField.getText();
			final String msg = String.format("Applying search filter \"%s\" on %s rows in main table",
				searchText, NumberFormat.DEV.format(view.getResultCount()));
			LOG.info(msg);
			view.search(searchText, value -> {
			});
		} catch (final PatternSyntaxException e1) {
			LOG.trace(() -> UiStrings.getSearchRegexInvalid() + e1, e1);
			final Alert alert = new Alert(Alert.AlertType.WARNING);
			alert.setResizable(true);
			// The warning is owned by the window that holds the view pane, so it appears over the
			// results.
			alert.initOwner(viewPane.getScene().getWindow());
			alert.setTitle(UiStrings.getSearchRegexInvalid());
			alert.setHeaderText(e1.getMessage());
			alert.show();
		}
	}

	/**
	 * Resets the results view when the user clears the search field.
	 */
	private void clearSearchFilter() {
		// Only an empty field resets the search; shortening non-empty text leaves the last applied
		// regex active.
		if (searchField.getText().isEmpty()) {
			LOG.info("User cleared search");
			searchText = "";
			view.search("", value -> {
			});
		}
	}

	public void setExportEnabled(final boolean enabled) {
		exportButton.setDisable(!enabled);
	}

	@Override
	public void setActivity(final SpiderActivity activity) {
		view.setActivity(activity);
	}

	@Override
	public void refresh() {
		view.refresh();
	}

	@Override
	public void setCrawlState(final CrawlSettings model) {
		view.setCrawlState(model);
	}

	@Override
	public void exportResults() {
		view.exportResults();
	}

	@Override
	public void applyFilters() {
		view.applyFilters();
	}

	@Override
	public void clearFilters() {
		view.clearFilters();
	}

	/**
	 * Passes the visibility of the parent window on to the view.
	 *
	 * @param visible is the parent window visible
	 */
	public void updateOnVisible(final boolean visible) {
		view.updateOnVisible(visible);
	}

	/**
	 * Switch view mode to visualise the results in either List or Tree View
	 */
	private void switchView(final String newView) {
		// Choosing the view that is already shown does nothing, so the view is not rebuilt and its
		// state is not lost.
		if (!currentView.equals(newView)) {
			LOG.info(() -> "Switching to " + newView + " view in " + idPrefix + "->" + filterDropdown.getSelectedItem());
			showView(newView);
		}
	}

	/**
	 * Creates the requested view and places it in the {@link #viewPane}
	 *
	 * @param newView the requested view
	 */
	private void showView(final String newView) {
		showView(newView, resultsView -> {
		});
	}

	/**
	 * Creates the requested view and places it in the {@link #viewPane}
	 *
	 * @param newView      the requested view
	 * @param showCallback the callback method when the {@link #view} has been set in the view pane.
	 */
	private void showView(final String newView, final Consumer<ResultsView> showCallback) {
		// Any name other than List builds a tree view. Each call creates a fresh view object and
		// replaces the previous one.
		if ("List".equals(newView)) {
			view = new SpiderResultsPane(window,
				() -> columnChooser.getCheckedColumns(), filterTotalLabel,
				selectedCellsLabel, detailsPanel, mainWindow, saveLocations, settings, columnPrefs(), this::getDisplayStrategy, idPrefix,
				analysisSupplier, config);
			listButton.setSelected(true);
		} else {
			view = new TreeTablePane(() -> columnChooser.getCheckedColumns(),
				filterTotalLabel, selectedCellsLabel, mainWindow, settings, saveLocations, detailsPanel, columnPrefs(), idPrefix,
				viewPane.getScene().getWindow(), analysisSupplier, config);
			treeButton.setSelected(true);
		}

		// The new view's pane replaces the centre of the panel, and viewPane now refers to it.
		viewPane = view.createNode(contentRequest, settings);
		node.setCenter(viewPane);
		// Once the search reports its count, the view is prepared and only then handed to the
		// caller's callback.
		view.search(searchText, resultCount -> {
			view.prepareView();
			showCallback.accept(view);
		});
		view.applyPreferences();

		// Set last, so switchView compares against the view that was actually built.
		currentView = newView;
	}

	private List<ColumnPrefsGetter> columnPrefs() {
		// Copies the column map values into a new list for the view to hold.
		return new ArrayList<>(contentRequest.getColumnMap().values());
	}

	private SortData getDisplayStrategy() {
		return contentRequest.getStrategyState();
	}
}
