/*
 * Puts a toolbar above a wrapped node, built from a ToolbarBuilder. Controls are added in a fixed
 * order: label with separator, filter drop-down, export button, then a right-aligned search field.
 * Each control appears only when its builder setting is non-null. The constructor is
 * package-private, so instances come from builder(...).build(). The table view is passed through
 * from the wrapped layer unchanged.
 */
package uk.co.mivotor.seospider.ui.table;

import javafx.collections.ListChangeListener;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Separator;
import javafx.scene.control.TableView;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.BorderPane;

import org.controlsfx.control.textfield.CustomTextField;
import org.controlsfx.glyphfont.FontAwesome;

import seo.spider.ui.SearchColumnChooser;

import uk.co.mivotor.utils.ui.components.ButtonBuilder;
import uk.co.mivotor.utils.ui.components.DropDown;
import uk.co.mivotor.utils.ui.components.SearchTableField;
import uk.co.mivotor.utils.ui.fontawesome.FontAwesomeUtils;
import uk.co.mivotor.utils.ui.javafx.util.Padding;

public class ToolbarTableWrapper<T> implements TableWrapper<T> {

  private final TableView<T> table;
  private final BorderPane pane;

  ToolbarTableWrapper(final ToolbarBuilder<T> builder) {
    this.table = builder.wrapped.getTableView();
    this.pane = buildLayout(builder);
  }

  public static <T> ToolbarBuilder<T> builder(TableWrapper<T> wrapped) {
    return new ToolbarBuilder<>(wrapped);
  }

  @Override
  public Node getNode() {
    return pane;
  }

  @Override
  public TableView<T> getTableView() {
    return table;
  }

  private static <T> BorderPane buildLayout(final ToolbarBuilder<T> builder) {

    final ToolBar toolbar = new ToolBar();
    // The checks run in this order because ToolBar lays out items in insertion order.
    if (builder.label != null) {
      addLabel(toolbar, builder);
    }
    if (builder.filters != null) {
      addFilterDropDown(toolbar, builder);
    }
    if (builder.exportAction != null) {
      addExportButton(toolbar, builder);
    }
    if (builder.columnPrefs != null) {
      addSearchField(toolbar, builder);
    }

    final BorderPane pane = new BorderPane();
    pane.setCenter(builder.wrapped.getNode());
    pane.setTop(toolbar);

    return pane;
  }

  private static void addLabel(final ToolBar toolBar, final ToolbarBuilder<?> builder) {
    toolBar.getItems().addAll(
      new Label(builder.label),
      new Separator()
    );
  }

  private static void addExportButton(final ToolBar toolBar, final ToolbarBuilder<?> builder) {
    Button exportButton = new ButtonBuilder()
      .text("Export")
      .graphic(FontAwesome.Glyph.UPLOAD)
      .eventHandler(builder.exportAction::call)
      .disabled()
      .build();
    // The export button is disabled whenever the table has no rows. The listener tracks later
    // changes, and the next line applies the current state, since the listener fires only on
    // change.
    builder.wrapped.getTableView().getItems().addListener((ListChangeListener<Object>) c -> exportButton.setDisable(c.getList().isEmpty()));
    exportButton.setDisable(builder.wrapped.getTableView().getItems().isEmpty());
    toolBar.getItems().add(exportButton);
  }

  private static <T> void addFilterDropDown(final ToolBar toolBar, final ToolbarBuilder<T> builder) {
    // Options are shown by their names, and selecting one passes the whole FilterOption to the
    // builder's listener.
    DropDown<FilterOption<T>> dropDown = new DropDown<>(builder.filters, FilterOption::getName);
    dropDown.setGraphic(FontAwesomeUtils.create(FontAwesome.Glyph.FILTER));
    dropDown.setOnAction(selected -> builder.filterListener.accept(selected));
    // The first option is preselected after the action handler is attached.
    dropDown.selectFirst();
    toolBar.getItems().add(dropDown.getNode());
  }

  private static void addSearchField(final ToolBar toolBar, final ToolbarBuilder<?> builder) {
    SearchTableField searchField = new SearchTableField();
    CustomTextField searchTextField = searchField.getTextField();
    // The chooser reads prefs through suppliers, so it sees current values each time. Saving a
    // column choice also stores the field's current search text.
    SearchColumnChooser searchColumnChooser = new SearchColumnChooser(
      () -> builder.columnPrefs.getColumnPrefs(),
      () -> builder.columnPrefs.getPrefsAccess(),
      columns -> builder.columnPrefs.savePrefs(searchTextField.getText(), columns)
    );
    searchField.addElementToRight(searchColumnChooser.getNode(), 1, false);
    // actions fired from a button inside the field are not searches
    searchTextField.setOnAction(event -> {
      // A plain action from the text field saves the search text together with the checked
      // columns.
      if (!(event.getTarget() instanceof Button)) {
        builder.columnPrefs.savePrefs(searchTextField.getText(), searchColumnChooser.getCheckedColumns());
      }
    });
    // Clearing the field saves immediately, so an empty search applies without pressing Enter.
    // Other edits wait for the field's action event.
    searchTextField.textProperty().addListener((observable, oldValue, newValue) -> {
      if (newValue.isEmpty()) {
        builder.columnPrefs.savePrefs(searchTextField.getText(), searchColumnChooser.getCheckedColumns());
      }
    });
    // The glue pushes the search field to the right end of the toolbar, after any earlier
    // controls.
    toolBar.getItems().addAll(
      Padding.createHorizontalGlue(),
      searchTextField
    );
  }
}
