/*
 * Edits a word list held by an HtmlElementListConfig as a multi-line text area, with a label above
 * it and a Clear button below it. The constructor loads the config's words into the area and then
 * builds the layout. Edits are written back to the config only when the area loses focus. Clear
 * empties both the area and the config at once, after the user confirms. Callers place the node
 * returned by getContent in their own window.
 */
package seo.spider.configwindows;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.stage.Window;

import org.controlsfx.glyphfont.FontAwesome;

import seo.spider.config.HtmlElementListConfig;

import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.ui.LineEndingFormatter;
import uk.co.mivotor.utils.ui.components.ButtonBuilder;
import uk.co.mivotor.utils.ui.components.ButtonRowBuilder;
import uk.co.mivotor.utils.ui.javafx.dialogs.ConfirmDialog;
import uk.co.mivotor.utils.ui.javafx.util.Padding;

public class TextListEditor
{
    private final Node content;
    private final Window owner;
    private final Label label;
    private final HtmlElementListConfig config;
    private final TextArea textArea;

    TextListEditor(Window owner, String labelText, HtmlElementListConfig config,
                   String textAreaFxId, String clearButtonFxId)
    {
        this.owner = owner;
        this.label = new Label(labelText);
        this.config = config;
        // The text area must exist before loadText fills it and before buildLayout places it in
        // the column.
        textArea = createTextArea(textAreaFxId);
        loadText();

        content = buildLayout(clearButtonFxId);
    }

    final Node getContent()
    {
        return content;
    }

    void setLabelText(String newLabelText)
    {
        label.setText(newLabelText);
    }

    private Node buildLayout(final String clearButtonFxId)
    {
        final Button button = new ButtonBuilder()
            .text("Clear")
            .graphic(FontAwesome.Glyph.ERASER)
            .eventHandler((Callback) this::clearText)
            .id(clearButtonFxId)
            .build();

        final HBox buttonRow = new ButtonRowBuilder()
            .rightButtons(button)
            .padding(new Insets(5.0))
            .useEmbeddedStyle()
            .withBorders()
            .build();

        // Lets the text area take all spare vertical space in the VBox, so the label and the
        // button row keep their natural heights.
        VBox.setVgrow(textArea, Priority.ALWAYS);

        return new VBox(label, Padding.createVerticalStrut(5), textArea, buttonRow);
    }

    private void clearText()
    {
        // Check if there is anything to clear
        if (textArea.getText().isBlank())
        {
            return;
        }

        // showAndWait blocks until the user answers, and only a true answer clears anything.
        final boolean shouldClear = ConfirmDialog.showAndWait(
            owner,
            "Confirm Clear",
            "Are you sure you want to clear all items?");

        if (shouldClear)
        {
            textArea.setText("");
            // The config is cleared here directly because emptying the area does not run the
            // focus-loss save.
            config.clearWords();
        }
    }

    private TextArea createTextArea(String fxId)
    {
        final TextArea area = new TextArea();
        area.positionCaret(0);
        // Saving on focus loss means typed text reaches the config only once the user leaves the
        // field.
        area.focusedProperty().addListener((obj, oldV, isFocused) ->
        {
            if (!isFocused)
            {
                saveText(area);
            }
        });
        area.setId(fxId);
        area.setPrefHeight(100);
        area.setTextFormatter(new LineEndingFormatter());
        return area;
    }

    private void saveText(TextArea area)
    {
        // Leading and trailing whitespace, including blank lines at either end, is trimmed before
        // the text is stored.
        final var text = area.getText().trim();
        config.setWordsString(text);
    }

    private void loadText()
    {
        // Each stored word goes on its own line, so an empty word list gives an empty area.
        final var text = String.join("\n", config.getWordsString());
        textArea.setText(text);
    }

}
