package seo.spider.ui;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JTable;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

/**
 * Manages copy operations on JTable instances. It'll register copy actions both on the primaryTable
 * and the secondaryTable.
 */
public class TableCopyHandler {
    static final Logger logger = Logger.getLogger(TableCopyHandler.class.getName());
    final JTable primaryTable;
    private final JTable secondaryTable;

    public TableCopyHandler(final JTable primaryTable, final JTable secondaryTable) {
        this.primaryTable = primaryTable;
        this.secondaryTable = secondaryTable;
        installBindings();
    }

    public void uninstall() {
        removeBindings();
    }

    private void installBindings() {
        final CopyAction copyAction = new CopyAction();

        // Bind the keyboard copy action to our action instance.
        for (final JTable table : this.getTables()) {
            for (final KeyStroke stroke : getCopyKeyStrokes()) {
                table.getInputMap().put(stroke, "Copy");
                table.getActionMap().put("Copy", copyAction);
            }
        }
    }

    private void removeBindings() {
        for (final JTable table : this.getTables()) {
            for (final KeyStroke stroke : getCopyKeyStrokes()) {
                table.getInputMap().remove(stroke);
                table.getActionMap().remove("Copy");
            }
        }
    }

    // Gets the list of tables, which we may want to remove bindings from.
    private List<JTable> getTables() {
        final List<JTable> list = new LinkedList<>();
        list.add(primaryTable);
        list.add(secondaryTable);
        return list;
    }

    // Gets the key strokes we'll use to copy data to the clipboard. These are the ctrl+c and command+c keystrokes.
    private List<KeyStroke> getCopyKeyStrokes() {
        List<KeyStroke> list = new LinkedList<>();
        final KeyStroke keyStrokeCtrlC =
                KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK, false);
        final KeyStroke keyStrokeCMD =
                KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.META_MASK, false);
        list.add(keyStrokeCtrlC);
        list.add(keyStrokeCMD);
        return list;
    }

    /**
     * Performs the copy operation on a table when the user presses ctrl+c or command+c.
     */
    class CopyAction extends AbstractAction {
        private static final long serialVersionUID = 1L;

        @Override
        public void actionPerformed(ActionEvent actionevent) {

            final int[] selectedRows = primaryTable.getSelectedRows();
            final int[] selectedCols = primaryTable.getSelectedColumns();

            logger
                    .info("Copying " + selectedRows.length + " rows and " + selectedCols.length
                            + " columns to system clipboard.");

            final StringBuilder clipboardString = new StringBuilder();
            for (int row = 0; row < selectedRows.length; row++) {
                for (int col = 0; col < selectedCols.length; col++) {
                    clipboardString
                            .append(primaryTable.getValueAt(selectedRows[row], selectedCols[col]));

                    if (col < selectedCols.length - 1) {
                        clipboardString.append("\t");
                    }
                }

                clipboardString.append("\n");
            }

            // Now actually do the copy.
            ClipboardUtils.copyToClipboard(null, clipboardString.toString());
        }
    }
}
