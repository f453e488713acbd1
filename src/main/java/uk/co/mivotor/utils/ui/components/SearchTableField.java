package uk.co.mivotor.utils.ui.components;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.layout.HBox;

import org.controlsfx.control.textfield.CustomTextField;
import org.controlsfx.glyphfont.FontAwesome;

import uk.co.mivotor.utils.i18n.UtilsKeys;
import uk.co.mivotor.utils.ui.fontawesome.FontAwesomeUtils;

/**
 * A table search field: a search icon on the left, a clear button (while there is text) and any
 * added elements on the right.
 */
public class SearchTableField {

    private final CustomTextField textField = new CustomTextField();
    private final HBox right = new HBox(2);

    public SearchTableField() {
        textField.setPromptText(UtilsKeys.searchPlaceholder());
        textField.setLeft(FontAwesomeUtils.create(FontAwesome.Glyph.SEARCH));
        Button clearButton = new Button("", FontAwesomeUtils.create(FontAwesome.Glyph.TIMES_CIRCLE));
        clearButton.setFocusTraversable(false);
        clearButton.setStyle("-fx-background-color: transparent; -fx-padding: 0 2 0 2;");
        clearButton.setOnAction(event -> textField.clear());
        bindToText(clearButton);
        right.setAlignment(Pos.CENTER_RIGHT);
        right.getChildren().add(clearButton);
        textField.setRight(right);
    }

    public CustomTextField getTextField() {
        return textField;
    }

    public void setId(String id) {
        textField.setId(id);
    }

    /**
     * Puts a node on the right of the field.
     *
     * @param index        its place among the right hand elements
     * @param onlyWithText whether it shows only while the field holds text
     */
    public void addElementToRight(Node element, int index, boolean onlyWithText) {
        if (onlyWithText) {
            bindToText(element);
        }
        right.getChildren().add(Math.max(0, Math.min(index, right.getChildren().size())), element);
    }

    private void bindToText(Node node) {
        node.visibleProperty().bind(textField.textProperty().isNotEmpty());
        node.managedProperty().bind(node.visibleProperty());
    }
}
