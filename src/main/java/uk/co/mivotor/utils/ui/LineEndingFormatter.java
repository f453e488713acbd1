package uk.co.mivotor.utils.ui;

import javafx.scene.control.TextFormatter;

/**
 * A text formatter that turns the line endings of typed or pasted text (\r\n, \r) into \n, so a
 * text area holds one kind of line break whatever the source.
 */
public class LineEndingFormatter extends TextFormatter<String> {

    public LineEndingFormatter() {
        super(change -> {
            if (change.isContentChange()) {
                String text = change.getText();
                String normalised = normalise(text);
                if (!normalised.equals(text)) {
                    int caretShift = text.length() - normalised.length();
                    change.setText(normalised);
                    change.setCaretPosition(change.getCaretPosition() - caretShift);
                    change.setAnchor(change.getAnchor() - caretShift);
                }
            }
            return change;
        });
    }

    static String normalise(String text) {
        return text.replace("\r\n", "\n").replace('\r', '\n');
    }
}
