package uk.co.mivotor.utils.ui.components;

import javafx.scene.Node;

/**
 * A pop over panel pointing at the control that opened it, closed by Escape or a click outside.
 */
public class PopOver extends org.controlsfx.control.PopOver {

    public PopOver() {
        super();
        init();
    }

    public PopOver(Node content) {
        super(content);
        init();
    }

    private void init() {
        setDetachable(false);
        setAutoHide(true);
        setHideOnEscape(true);
        setAnimated(false);
    }
}
