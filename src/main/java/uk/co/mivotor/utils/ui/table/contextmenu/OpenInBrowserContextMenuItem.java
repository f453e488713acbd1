package uk.co.mivotor.utils.ui.table.contextmenu;

// SKELETON: being written by utils-ui helper
public class OpenInBrowserContextMenuItem {

}
