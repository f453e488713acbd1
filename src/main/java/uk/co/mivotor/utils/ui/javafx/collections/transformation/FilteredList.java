package uk.co.mivotor.utils.ui.javafx.collections.transformation;

// SKELETON: being written by utils-ui helper
public class FilteredList<E> {

}
