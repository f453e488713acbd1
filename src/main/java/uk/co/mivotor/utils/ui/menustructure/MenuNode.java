package uk.co.mivotor.utils.ui.menustructure;

// SKELETON: being written by utils-ui helper
public class MenuNode<T> {

}
