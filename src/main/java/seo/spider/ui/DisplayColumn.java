/*
 * Tracks whether the mouse button is held down over a table, so that column preferences are not
 * read back while the user is still dragging or resizing a column.
 */
package seo.spider.ui;

class DisplayColumn {

    private boolean pressed;

    void mousePressed() {
        pressed = true;
    }

    void mouseReleased() {
        pressed = false;
    }

    /** A table that loses focus gets no release of a press begun on it, so it counts as released. */
    void setFocused(boolean focused) {
        if (!focused) {
            pressed = false;
        }
    }

    boolean canUpdate() {
        return !pressed;
    }
}
