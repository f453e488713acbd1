/*
 * Creates the alerts that the package's dialogs are built on, and the message and long-text nodes
 * that go inside them. createAlert makes an alert modal to its owner window, or to the whole
 * application when there is no owner. The two node builders are package-private helpers for the
 * other dialogs.
 */
package uk.co.mivotor.utils.ui.javafx.dialogs;

import javafx.scene.control.Alert;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.Node;
import javafx.scene.text.TextFlow;
import javafx.stage.Modality;
import javafx.stage.Window;

import uk.co.mivotor.utils.ui.javafx.util.TextFlowUtils;

/**
 * Creates the alerts behind all dialogs: owned by the window, modal to it, resizable.
 */
public final class DialogFactory {

    /**
     * The width in pixels that message text wraps at.
     */
    private static final double MESSAGE_WIDTH = 450;

    private DialogFactory() {
    }

    public static Alert createAlert(Window owner, Alert.AlertType type) {
        Alert alert = new Alert(type);
        // With an owner only that window is blocked; with no owner every window of the application
        // is blocked.
        if (owner != null) {
            alert.initOwner(owner);
            alert.initModality(Modality.WINDOW_MODAL);
        } else {
            alert.initModality(Modality.APPLICATION_MODAL);
        }
        alert.setResizable(true);
        // A null header removes the header area, so the title and content carry the message.
        alert.setHeaderText(null);
        return alert;
    }

    /** A message as a node: simple HTML (links, bold) becomes a text flow, plain text a label. */
    static Node createMessageNode(String message) {
        String text = message == null ? "" : message;
        // The tag must end at a word boundary, so "x <b>y</b>" becomes a text flow but "<body>"
        // and "a < b" stay plain labels. (?s) lets a match span line breaks.
        if (text.matches("(?s).*<(a|b|br|i|p|font|strong|em)\\b.*")) {
            // Newlines in the message are passed to the HTML conversion as <br> tags.
            TextFlow flow = TextFlowUtils.createFromHtml(text.replace("\n", "<br>"));
            flow.setPrefWidth(MESSAGE_WIDTH);
            return flow;
        }
        Label label = new Label(text);
        label.setWrapText(true);
        label.setMaxWidth(MESSAGE_WIDTH);
        return label;
    }

    static ScrollPane createScrollable(String text) {
        Label label = new Label(text);
        label.setWrapText(true);
        ScrollPane pane = new ScrollPane(label);
        pane.setFitToWidth(true);
        // The viewport is held at 200 pixels so that long details scroll rather than stretch the
        // dialog.
        pane.setPrefViewportHeight(200);
        return pane;
    }
}
