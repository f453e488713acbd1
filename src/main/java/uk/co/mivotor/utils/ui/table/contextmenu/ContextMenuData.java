package uk.co.mivotor.utils.ui.table.contextmenu;

// SKELETON: being written by utils-ui helper
public interface ContextMenuData<T> {

}
