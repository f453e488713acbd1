package uk.co.mivotor.utils.ui.components;

import javafx.scene.Node;
import javafx.scene.control.Button;

import org.controlsfx.control.PopOver.ArrowLocation;
import org.controlsfx.control.textfield.CustomTextField;
import org.controlsfx.glyphfont.FontAwesome;

import uk.co.mivotor.utils.ui.fontawesome.FontAwesomeUtils;

/**
 * A text field with a button on its right that opens a larger editor (the pop over content) for
 * long values.
 */
public class ExpandableTextField extends CustomTextField {

    private final Button expandButton = new Button();
    private final PopOver popOver = new PopOver();

    public ExpandableTextField() {
        expandButton.setGraphic(FontAwesomeUtils.create(FontAwesome.Glyph.EXPAND));
        expandButton.setFocusTraversable(false);
        expandButton.setStyle("-fx-background-color: transparent; -fx-padding: 0 4 0 4;");
        expandButton.setOnAction(event -> togglePopOver());
        popOver.setArrowLocation(ArrowLocation.TOP_RIGHT);
        setRight(expandButton);
    }

    public void setPopOverContent(Node content) {
        popOver.setContentNode(content);
    }

    /** The button that opens the pop over. */
    public Button getClearButton() {
        return expandButton;
    }

    private void togglePopOver() {
        if (popOver.isShowing()) {
            popOver.hide();
        } else if (popOver.getContentNode() != null) {
            popOver.show(expandButton);
        }
    }
}
