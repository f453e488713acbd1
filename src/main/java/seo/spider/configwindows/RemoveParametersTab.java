/*
 * Shows the config's list of parameters to remove as text, one entry per line, and writes the
 * whole list back to the config on every text change. A "Remove all" checkbox stores its flag in
 * the config and disables the text area and the Clear button while ticked; the same flag sets
 * their starting state. When the panel is not editable, the checkbox, text area and button row are
 * disabled, and a licence notice replaces the instruction label.
 */
package seo.spider.configwindows;

import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import org.controlsfx.glyphfont.FontAwesome;

import seo.spider.config.SpiderURLReWritingConfig;
import seo.spider.ui.UIStateCoordinator;

import uk.co.mivotor.utils.ui.LineEndingFormatter;
import uk.co.mivotor.utils.ui.components.ButtonBuilder;
import uk.co.mivotor.utils.ui.components.ButtonRowBuilder;

public final class RemoveParametersTab extends LicensedConfigPanel {

  private final SpiderURLReWritingConfig config;

  RemoveParametersTab(
      boolean licenceAllowsFeature,
      SpiderURLReWritingConfig config,
      UIStateCoordinator uiStateCoordinator) {
    super(licenceAllowsFeature, uiStateCoordinator);
    this.config = config;
  }

  public Pane buildContent() {
    return buildLayout();
  }

  private Pane buildLayout() {
    BorderPane headerPane = new BorderPane();
    headerPane.setPadding(new Insets(0, 0, 10, 0));
    headerPane.setTop(new Label("Add a list of parameters to be removed, one per line."));

    TextArea textArea = createTextArea();
    textArea.setTextFormatter(new LineEndingFormatter());

    Button clear = new ButtonBuilder()
        .text("Clear")
        .graphic(FontAwesome.Glyph.ERASER)
        .eventHandler(() -> textArea.setText(""))
        .build();

    HBox buttonRow = new ButtonRowBuilder()
        .rightButtons(clear)
        .padding(new Insets(5))
        .useEmbeddedStyle()
        .withBorders()
        .build();

    textArea.setId("url_rewriting_text_area");

    // Starts in the same state as the text area, which createTextArea disables from the same flag.
    buttonRow.setDisable(config.getRemoveAllParameters());

    CheckBox removeAll = createRemoveAllCheckBox("Remove all", config.getRemoveAllParameters(), value -> {
      config.setRemoveAllParameters(value);
      textArea.setDisable(value);
      buttonRow.setDisable(value);
    });

    VBox vBox = new VBox(10, removeAll, textArea);
    VBox.setVgrow(textArea, Priority.ALWAYS);

    BorderPane borderPane = new BorderPane();
    borderPane.setPadding(new Insets(10));
    borderPane.setTop(headerPane);
    borderPane.setCenter(vBox);
    borderPane.setBottom(buttonRow);

    if (!isEditable()) {
      borderPane.getCenter().setDisable(true);
      borderPane.getBottom().setDisable(true);
      // A BorderPane slot holds one node, so the notice replaces the instruction label.
      headerPane.setTop(isLicenceRequired() ? createActiveLicenceLabel() : createLicenceLabel());
    }

    return borderPane;
  }

  private TextArea createTextArea() {
    String parameters = String.join("\n", config.getRemoveParameters());

    TextArea textArea = new TextArea(parameters);
    textArea.positionCaret(0);
    // The listener is added after the initial text is set, so building the area does not write
    // back to the config. It is an invalidation listener; saveParameters calls getText, which
    // revalidates the property so the next edit fires it again.
    textArea.textProperty().addListener((observable) -> saveParameters(textArea));
    textArea.setDisable(config.getRemoveAllParameters());

    return textArea;
  }

  private CheckBox createRemoveAllCheckBox(String text, boolean selected, Consumer<Boolean> consumer) {
    CheckBox removeAll = new CheckBox(text);
    removeAll.setSelected(selected);
    removeAll.setOnAction(e -> consumer.accept(removeAll.isSelected()));
    return removeAll;
  }

  private void saveParameters(TextArea textArea) {
    // Only "\n" separates entries, and split drops trailing empty strings, so "a\nb\n" gives [a,
    // b]. Empty text gives a list holding one empty string, which is what Clear stores. The list
    // from Arrays.asList is fixed-size.
    List<String> parameters = Arrays.asList(textArea.getText().split("\n"));
    config.setRemoveParameters(parameters);
  }

}
