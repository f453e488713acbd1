package uk.co.mivotor.utils.ui.table;

// SKELETON: being written by utils-ui helper
public class TreeTableSelectionModel<T> {

}
