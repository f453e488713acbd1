/*
 * Lets the user maintain a list of regex and replacement rules in a two-column editable table. The
 * constructor wraps the caller's list with FXCollections.observableList, so rows added or removed
 * through the add dialog or the delete button change that same list. Cell edits call setters on
 * the rule objects themselves. buildPane creates the table and stores it in a field, so it must
 * run before the delete handler is used. When the panel is not editable, the table and button row
 * are disabled and a licence notice appears above them.
 */
package seo.spider.configwindows;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import javafx.application.Platform;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableColumn.CellEditEvent;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.text.TextFlow;
import javafx.stage.Window;
import javafx.util.Pair;

import seo.spider.config.SpiderURLRegexRule;
import seo.spider.ui.UIStateCoordinator;

import uk.co.mivotor.utils.ui.components.ButtonBuilder;
import uk.co.mivotor.utils.ui.components.ButtonRowBuilder;
import uk.co.mivotor.utils.ui.javafx.dialogs.InputDialog;

public final class RegexRulesTab extends LicensedConfigPanel {

  private final Window window;
  /**
   * The table uses this list directly as its items, so a row index in the table is also an index
   * into this list.
   */
  private ObservableList<SpiderURLRegexRule> rules;
  /**
   * Null until buildPane runs; removeSelectedRule reads it.
   */
  private TableView<SpiderURLRegexRule> table;

  RegexRulesTab(Window parentWindow, boolean licenceAllowsFeature, List<SpiderURLRegexRule> rules, UIStateCoordinator uiStateCoordinator) {
    super(licenceAllowsFeature, uiStateCoordinator);
    this.window = parentWindow;
    this.rules = FXCollections.observableList(rules);
  }

  public final Pane buildPane() {
    BorderPane borderPane = new BorderPane();
    borderPane.setPadding(new Insets(10));

    if (!isEditable()) {
      // Picks the notice by isLicenceRequired: true shows the active-licence text, false the plain
      // licence text.
      TextFlow flow = (isLicenceRequired()) ? createActiveLicenceLabel() : createLicenceLabel();
      flow.setPadding(new Insets(0, 0, 10, 0));
      borderPane.setTop(flow);
    }

    table = createTable(rules);
    table.getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
    borderPane.setCenter(table);

    Button addButton = ButtonBuilder.createAddButton(this::addRule);
    addButton.setId("url_rewriting_regex_add");

    Button deleteButton = ButtonBuilder.createDeleteButton(this::removeSelectedRule);
    deleteButton.setId("url_rewriting_regex_delete");

    HBox buttonBar = new ButtonRowBuilder()
        .rightButtons(deleteButton, addButton)
        .padding(new Insets(5))
        .useEmbeddedStyle()
        .withBorders()
        .build();

    borderPane.setBottom(buttonBar);

    // Disabling only the center and bottom nodes, not the whole pane, leaves the notice at the top
    // enabled.
    borderPane.getCenter().setDisable(!isEditable());
    borderPane.getBottom().setDisable(!isEditable());

    return borderPane;
  }

  private void addRule() {
    TextField regex = new TextField("regex");
    TextField replace = new TextField();

    GridPane pane = new GridPane();
    pane.setHgap(10);
    pane.setVgap(10);
    pane.add(new Label("Enter a regex and what to replace it with"), 0, 0, 2, 1);
    pane.add(regex, 0, 1);
    pane.add(replace, 1, 1);

    // Queued with runLater so the focus request runs from the event loop while the dialog is
    // showing, not before the field is in a displayed scene.
    Platform.runLater(regex::requestFocus);

    Optional<Pair<String, String>> result = InputDialog.showAndWait(
        window,
        "Regex input",
        pane,
        () -> new Pair<>(regex.getText(), replace.getText()));

    // A rule is appended only when the dialog yields a pair; the regex text is stored as typed,
    // with no check that it compiles.
    result.ifPresent(data -> rules.add(new SpiderURLRegexRule(data.getKey(), data.getValue())));
  }

  private void removeSelectedRule() {
    int selectedIndex = table.getSelectionModel().getSelectedIndex();
    // An index of -1 means no row is selected, and nothing happens. After a removal the selection
    // moves to the row that took the removed row's place, or else to the new last row. With 3
    // rows, removing index 2 leaves 2 rows; 2 is not below 2, so index 1 is selected. Removing the
    // only row drops the index to -1, and nothing is selected.
    if (selectedIndex != -1) {
      rules.remove(selectedIndex);
      if (selectedIndex < rules.size()) {
        table.getSelectionModel().select(selectedIndex);
      } else {
        selectedIndex--;
        if (selectedIndex != -1) {
          table.getSelectionModel().select(selectedIndex);
        }
      }
    }
  }

  private TableView<SpiderURLRegexRule> createTable(ObservableList<SpiderURLRegexRule> values) {
    TableView<SpiderURLRegexRule> table = new TableView<>(values);
    table.setId("url_rewriting_regex_table");
    table.setEditable(true);
    table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);

    TableColumn<SpiderURLRegexRule, String> regexColumn = new TableColumn<>("Regex");
    // Each cell value is a read-only snapshot of the rule's field, so an edit cannot write back
    // through the property; the commit handlers set on each column update the rule instead.
    regexColumn.setCellValueFactory(p -> new ReadOnlyStringWrapper(p.getValue().getRegex()));
    regexColumn.setCellFactory(TextFieldTableCell.forTableColumn());
    regexColumn.setOnEditCommit(this::updateRegex);

    TableColumn<SpiderURLRegexRule, String> replacementColumn = new TableColumn<>("Replace");
    replacementColumn.setCellValueFactory(p -> new ReadOnlyStringWrapper(p.getValue().getReplace()));
    replacementColumn.setCellFactory(TextFieldTableCell.forTableColumn());
    replacementColumn.setOnEditCommit(this::updateReplacement);

    table.getColumns().addAll(Arrays.asList(regexColumn, replacementColumn));

    return table;
  }

  private void updateRegex(CellEditEvent<SpiderURLRegexRule, String> event) {
    // The row index points into the table's items, which is the rules list, so the rule object is
    // changed in place and the list fires no change.
    SpiderURLRegexRule rule =
        event.getTableView().getItems().get(event.getTablePosition().getRow());
    rule.setRegex(event.getNewValue());
  }

  /**
   * Same as updateRegex, but for the replacement text.
   */
  private void updateReplacement(CellEditEvent<SpiderURLRegexRule, String> event) {
    SpiderURLRegexRule rule =
        event.getTableView().getItems().get(event.getTablePosition().getRow());
    rule.setReplace(event.getNewValue());
  }

}
