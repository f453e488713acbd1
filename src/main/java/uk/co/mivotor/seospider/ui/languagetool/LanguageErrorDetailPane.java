/*
 * Shows the details of one selected language error, or a "no error selected" placeholder. The
 * content pane holds one child at a time, either the error text flow or the placeholder, and
 * updateContent swaps them. showError writes the message with the text inside suggestion tags in
 * italics. It then adds a bold "Suggestions:" line when the error has suggestions that the message
 * does not already carry inline. All text is Arial 14 in white.
 */
package uk.co.mivotor.seospider.ui.languagetool;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontPosture;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;
import javafx.scene.text.TextFlow;

import uk.co.mivotor.seospider.languagetool.LanguageError;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.ui.javafx.util.PlaceholderUtils;

public class LanguageErrorDetailPane {

    private final StackPane contentPane = new StackPane();
    private final TextFlow errorTextFlow = new TextFlow();

    LanguageErrorDetailPane() {
        errorTextFlow.setPadding(new Insets(15, 15, 15, 15));
        errorTextFlow.setPrefHeight(78);
        errorTextFlow.setStyle("-fx-background-color: #73b72b");
        contentPane.setStyle("-fx-background-color: #ffffff");
    }

    /**
     * Each call wraps the same content pane in a new ScrollPane. Fitting to width makes long
     * messages wrap instead of scrolling sideways.
     */
    public Node getScrollPane() {
        ScrollPane scrollPane = new ScrollPane(contentPane);
        scrollPane.setFitToWidth(true);
        scrollPane.setPrefHeight(80);
        return scrollPane;
    }

    /**
     * The content is switched and the old text removed before the new runs are appended, so the
     * flow never mixes text from two errors.
     */
    void showError(LanguageError error) {
        updateContent(false);
        errorTextFlow.getChildren().clear();
        appendErrorText(error.getError());
        appendSuggestions(error);
    }

    /**
     * The flow is cleared here too, so a later showError starts from an empty flow.
     */
    void showPlaceholder() {
        updateContent(true);
        errorTextFlow.getChildren().clear();
    }

    private void updateContent(boolean isPlaceholder) {
        contentPane.getChildren().clear();

        if (isPlaceholder) {
            VBox placeholder = PlaceholderUtils.createTextPlaceholder(UiStrings.getSpellingAndGrammarNoErrorSelected(),
                    TextAlignment.CENTER);
            placeholder.setPrefHeight(78);
            contentPane.getChildren().add(placeholder);
        } else {
            contentPane.getChildren().add(errorTextFlow);
        }
    }

    private Text createPlainText(String s) {
        Text t = new Text(s);
        t.setFont(Font.font("arial", 14));
        t.setFill(Color.WHITE);
        return t;
    }

    private Text createBoldText(String s) {
        Text t = new Text(s);
        t.setFont(Font.font("arial", FontWeight.BOLD, 14));
        t.setFill(Color.WHITE);
        return t;
    }

    private Text createItalicText(String s) {
        Text t = new Text(s);
        t.setFont(Font.font("arial", FontPosture.ITALIC, 14));
        t.setFill(Color.WHITE);
        return t;
    }

    // Text inside <suggestion> tags is shown in italics, the rest as plain text
    private void appendErrorText(String errorText) {
        // Each pass adds the plain text before the next opening tag and the italic text between
        // the tags, then drops everything up to the end of the closing tag. Whatever follows the
        // last tag becomes one final plain run. Example: "Did you mean
        // <suggestion>cat</suggestion>?" gives plain "Did you mean ", italic "cat", then plain
        // "?".
        if (errorText.contains("<suggestion>")) {
            String currText = errorText;
            while (!currText.isEmpty() && currText.contains("<suggestion>")){
                int openTagIndex = currText.indexOf("<suggestion>");
                int openTagEnd = openTagIndex + "<suggestion>".length();
                int closeTagIndex = currText.indexOf("</suggestion>");
                int closeTagEnd = closeTagIndex + "</suggestion>".length();
                errorTextFlow.getChildren().add(createPlainText(currText.substring(0, openTagIndex)));
                errorTextFlow.getChildren().add(createItalicText(currText.substring(openTagEnd, closeTagIndex)));
                currText = currText.substring(closeTagEnd, currText.length());
            }
            // The remainder is added even when it is empty, for example when the message ends with
            // a closing tag.
            errorTextFlow.getChildren().add(createPlainText(currText));
        } else {
            errorTextFlow.getChildren().add(createPlainText(errorText));
        }
    }

    private void appendSuggestions(LanguageError error) {
        // The suggestion list is left out when it is empty or when the message already holds
        // tagged suggestions.
        if (!error.getSuggestions().isEmpty() && !error.getError().contains("<suggestion>")) {
            String suggestions = error.getSuggestionsAsString();
            errorTextFlow.getChildren().addAll(
                    createPlainText("\n"),
                    createBoldText("Suggestions: "),
                    createItalicText(suggestions));
        }
    }
}
