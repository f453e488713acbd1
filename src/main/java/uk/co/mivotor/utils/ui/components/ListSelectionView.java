package uk.co.mivotor.utils.ui.components;

// SKELETON: being written by utils-ui helper
public class ListSelectionView<T> {
public enum Direction { }
}
