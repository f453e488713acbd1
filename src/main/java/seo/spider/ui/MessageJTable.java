/*
 * A padded table that paints a message over its empty area while the model has no rows. It
 * stretches to fill its viewport, so that area covers the whole visible space.
 */
package seo.spider.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JViewport;
import javax.swing.table.TableModel;

public class MessageJTable extends JPaddedTable {

    private static final long serialVersionUID = 1L;
    private String mMessage;

    public MessageJTable(TableModel tableModel) {
        super(tableModel);
        // Not opaque, so the table does not paint its own background.
        this.setOpaque(false);
        mMessage = "";
    }

    public void setMessage(final String message) {
        // No repaint is requested here; the new text appears at the next paint.
        mMessage = message;
    }

    @Override
    public boolean getScrollableTracksViewportHeight() {
        if (getParent() instanceof JViewport) {
            final JViewport parent = (JViewport) getParent();
            // The table tracks the viewport height only while the viewport is taller than the
            // rows, so a short table fills the view and a long one scrolls.
            return parent.getHeight() > getPreferredSize().height;
        } else {
            return super.getScrollableTracksViewportHeight();
        }
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (this.getRowCount() == 0) {
            Graphics2D g2 = (Graphics2D) g;
            g2.setColor(Color.DARK_GRAY);
            // The message is drawn at x 10 with its baseline at y 20, in table coordinates.
            g2.drawString(mMessage, 10, 20);
        }
    }
}
