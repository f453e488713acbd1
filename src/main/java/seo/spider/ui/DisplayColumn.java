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

    boolean canUpdate() {
        return !pressed;
    }
}
