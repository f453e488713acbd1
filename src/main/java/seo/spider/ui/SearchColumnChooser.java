/*
 * Provides a small caret button that opens a pop-over for picking which table columns a search
 * looks in. Each time it opens, the list of distinct column display names is rebuilt and
 * pre-checked from the column preferences marked search-enabled. When the pop-over loses focus,
 * the check marks are written back into those preferences and saved. onFilterChanged then receives
 * the checked names, but only if the set of search-enabled base names differs from the one
 * captured on opening. Columns and preferences are fetched from their suppliers at each use.
 */
package seo.spider.ui;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Font;

import org.controlsfx.control.PopOver.ArrowLocation;
import org.controlsfx.glyphfont.FontAwesome.Glyph;

import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.prefs.PrefsColumnData;
import uk.co.mivotor.utils.ui.JavaFxIds;
import uk.co.mivotor.utils.ui.components.CheckListView;
import uk.co.mivotor.utils.ui.components.ComponentFactory;
import uk.co.mivotor.utils.ui.components.PopOver;
import uk.co.mivotor.utils.ui.fontawesome.FontAwesomeUtils;
import uk.co.mivotor.utils.ui.javafx.util.ColumnPrefsAccess;
import uk.co.mivotor.utils.ui.javafx.util.ColumnPrefsGetter;

public class SearchColumnChooser {
	
	private final Supplier<List<? extends ColumnPrefsGetter>> columnsSupplier;
	private final Supplier<ColumnPrefsAccess> prefsSupplier;
	private final Consumer<List<String>> onFilterChanged;
	private final Node chooserButtonNode;
 	/**
 	 * Replaced on every buildColumnList call; Select All and Clear All act on whatever list this
 	 * holds when clicked.
 	 */
 	private CheckListView<String> columnList;
	/**
	 * Comma-joined search-enabled base names captured when the pop-over opens; null before the
	 * first opening.
	 */
	private String lastSearchColumns;

	public SearchColumnChooser(Supplier<List<? extends ColumnPrefsGetter>> columnsSupplier, Supplier<ColumnPrefsAccess> prefsSupplier, Consumer<List<String>> onFilterChanged) {
		this.columnsSupplier = columnsSupplier;
		this.prefsSupplier = prefsSupplier;
		this.onFilterChanged = onFilterChanged;
		columnList = buildColumnList();
		chooserButtonNode = buildChooserButton();
	}

	public List<String> getCheckedColumns() {
		//rebuild the column list so the checked items are up to date
		buildColumnList();
		return columnList.getCheckedItems();
	}

	public Node getNode() {
		return chooserButtonNode;
	}

	private Node buildChooserButton() {
		StackPane root = new StackPane();

		
		// trigger PopOver from button
		Button caretButton = new Button("", FontAwesomeUtils.create(Glyph.CARET_DOWN));
		caretButton.setFont(new Font(5));
		caretButton.setTooltip(ComponentFactory.createTooltip("Select which columns to search in"));
		caretButton.setId("search_column_chooser_button");
		final PopOver chooserPopOver = new PopOver();
		chooserPopOver.setArrowLocation(ArrowLocation.TOP_CENTER);
		chooserPopOver.setId("search_column_chooser_popover");
		// Losing focus counts as closing. Preferences are saved first, so the comparison and
		// getCheckedColumns both read the new state.
		chooserPopOver.focusedProperty().addListener((observable, oldValue, newValue) -> {
			if (!newValue) {
				UserEventLogger.logUserClick("away from search column chooser");
				saveSearchColumnPrefs();
				// For example, opening with "Address,H1" and closing with H1 unticked gives
				// "Address", so the callback fires; unchanged ticks send nothing.
				if (!getSearchColumnNames().equals(lastSearchColumns)) {
					onFilterChanged.accept(getCheckedColumns());
				}
			}
		});
		
		caretButton.setOnAction(event -> {
			// Clicking while the pop-over is shown only hides it.
			if (chooserPopOver.isShowing()) {
				chooserPopOver.hide();
			} else {
				UserEventLogger.logUserClick("search column chooser");
				// Content is rebuilt on each opening so that new columns and preference changes
				// show up.
				chooserPopOver.setContentNode(buildPopOverContent());
				chooserPopOver.show(root);
				// Snapshot taken after show, from the preferences as they stand before any ticks
				// change.
				lastSearchColumns = getSearchColumnNames();
			}
		});
		root.getChildren().add(caretButton);
		return root;
	}

	private String getSearchColumnNames() {
		// Keeps preference order. For example, Address (on), Title (off), H1 (on) give
		// "Address,H1", and because this is a string compare, a change in order also counts as a
		// change.
		return prefsSupplier.get().getColumnPrefs().stream()
			.filter(PrefsColumnData::isSearchEnabled)
			.map(PrefsColumnData::getBaseName)
			.collect(Collectors.joining(","));
	}

	private Node buildPopOverContent() {
		final BorderPane root = new BorderPane();
		root.setTop(buildTopBar());
		root.setCenter(buildColumnList().getNode());
		root.setBottom(buildBottomBar());
		return root;
	}

	private static Node buildTopBar() {
		HBox root = new HBox(10);
		root.getStyleClass().add("sf-search-chooser");
		root.setAlignment(Pos.CENTER);
		Label label = new Label("Search Columns");
		root.getChildren().add(label);
		return root;
	}

	private Node buildBottomBar() {
		HBox root = new HBox(10);
		root.setPadding(new Insets(6, 6, 6, 6));
		root.setAlignment(Pos.CENTER);
		root.getStyleClass().add("sf-search-chooser");
		
		Button selectAllButton = new Button("Select All", FontAwesomeUtils.create(Glyph.CHECK_SQUARE_ALT));
		selectAllButton.setId(JavaFxIds.fromUserFacingString(UiStrings.getSelectAll()));
		selectAllButton.setOnAction(event -> {
			UserEventLogger.logUserClick("select all columns");
			columnList.checkAll();
		});
		
		Button clearAllButton = new Button("Clear All", FontAwesomeUtils.create(Glyph.SQUARE_ALT));
		clearAllButton.setId(JavaFxIds.fromUserFacingString(UiStrings.getClearAll()));
		clearAllButton.setOnAction(event -> {
			UserEventLogger.logUserClick("clear all columns");
			columnList.uncheckAll();
		});
		
		root.getChildren().addAll(selectAllButton, clearAllButton);
		
		return root;
	}

	private CheckListView<String> buildColumnList() {
		List<? extends ColumnPrefsGetter> columnHeadings = columnsSupplier.get();
		// Several columns can share a display name; distinct lists it once.
		ObservableList<String> columns = columnHeadings.stream()
			.map(ColumnPrefsGetter::getDisplayBaseName)
			.distinct()
			.collect(Collectors.toCollection(FXCollections::observableArrayList));

		
		//25 for each item plus padding, capped at the max height beyond which the list scrolls.
		int height = columns.size() * 25 + 10;
		
		columnList = new CheckListView<>(columns);
		columnList.setMinHeight(55);
		// For example, 4 names give 4 × 25 + 10 = 110 pixels; from 14 names (360) the 350 cap
		// applies, and the 55 minimum covers an empty list.
		columnList.setPrefHeight(height);
		columnList.setMaxHeight(350);
		columnList.setId("search_column_chooser_list");
		
		// A name is ticked only for a search-enabled preference whose base name is a current
		// column and whose base and canonical names both match that column. Preferences for absent
		// columns are ignored, and distinct avoids checking the same name twice.
		prefsSupplier.get().getColumnPrefs().stream()
			.filter(PrefsColumnData::isSearchEnabled)
			.filter(data -> containsColumn(columnHeadings, data.getBaseName()))
			.map(data -> findDisplayName(columnHeadings, data))
			.filter(Optional::isPresent)
			.map(Optional::get)
			.distinct()
			.forEach(s -> columnList.check(s));

		return columnList;
	}

	private void saveSearchColumnPrefs() {
		UserEventLogger.logUserClick("Search Columns filter. Selected Columns = [" + String.join(", ", columnList.getCheckedItems())+ "]");
		List<? extends ColumnPrefsGetter> columnHeadings = columnsSupplier.get();
		// Preferences for columns not currently present keep their flag, and preferences that
		// share a display name all take that name's tick.
		for (PrefsColumnData data : prefsSupplier.get().getColumnPrefs()) {
			if (containsColumn(columnHeadings, data.getBaseName())) {
				findDisplayName(columnHeadings, data)
					.ifPresent(s -> data.setSearchEnabled(columnList.isChecked(s)));
			}
		}
		prefsSupplier.get().saveColumnPrefs();
	}

	private boolean containsColumn(List<? extends ColumnPrefsGetter> columnHeadings, String columnName) {
		// Matches on base name only; the canonical-name check is left to findDisplayName.
		return columnHeadings.stream().anyMatch(getter -> columnName.equals(getter.getBaseName()));
	}

	private static Optional<String> findDisplayName(List<? extends ColumnPrefsGetter> columnHeadings, PrefsColumnData data) {
		// Both base and canonical names must match; the first matching column's display name wins,
		// and the result is empty when none matches.
		return columnHeadings.stream()
			.filter(getter -> data.getBaseName().equals(getter.getBaseName()))
			.filter(getter -> data.getCanonicalName().equals(getter.getCanonicalName()))
			.map(ColumnPrefsGetter::getDisplayBaseName)
			.findFirst();
	}

}
