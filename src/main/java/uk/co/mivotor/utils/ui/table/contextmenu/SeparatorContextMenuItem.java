package uk.co.mivotor.utils.ui.table.contextmenu;

/**
 * A separator line between context menu entries.
 */
public class SeparatorContextMenuItem extends ContextMenuItem {

    public SeparatorContextMenuItem() {
        super(SEPARATOR);
    }
}
