package uk.co.mivotor.utils.ui.components;

import java.util.function.IntSupplier;
import java.util.function.ToIntFunction;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;

import org.controlsfx.glyphfont.FontAwesome;

import uk.co.mivotor.utils.ui.fontawesome.FontAwesomeUtils;

/**
 * A find box: Enter searches, the arrows step to the next and previous match; the label shows what
 * the search calls return (the number of matches, then the current match).
 */
public class SearchBox {

    private final TextField field = new TextField();
    private final Label resultLabel = new Label();
    private final HBox node;
    private final IntSupplier next;
    private final IntSupplier previous;

    public SearchBox(String id, ToIntFunction<String> search, IntSupplier next, IntSupplier previous) {
        this.next = next;
        this.previous = previous;
        field.setId(id);
        field.setPromptText("Find");
        field.setOnAction(event -> show(search.applyAsInt(field.getText())));
        Button previousButton = new Button("", FontAwesomeUtils.create(FontAwesome.Glyph.CHEVRON_UP));
        previousButton.setOnAction(event -> show(previous.getAsInt()));
        Button nextButton = new Button("", FontAwesomeUtils.create(FontAwesome.Glyph.CHEVRON_DOWN));
        nextButton.setOnAction(event -> show(next.getAsInt()));
        node = new HBox(5, field, previousButton, nextButton, resultLabel);
        node.setAlignment(Pos.CENTER_LEFT);
    }

    public Node getNode() {
        return node;
    }

    /** Steps to the next match, as the down arrow does. */
    public void searchNext() {
        show(next.getAsInt());
    }

    /** Steps to the previous match, as the up arrow does. */
    public void searchPrev() {
        show(previous.getAsInt());
    }

    /** Clears the text and the result. */
    public void reset() {
        field.clear();
        resultLabel.setText("");
    }

    private void show(int result) {
        resultLabel.setText(result < 0 ? "" : Integer.toString(result));
    }
}
