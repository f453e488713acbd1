package uk.co.mivotor.utils.ui.components;

// SKELETON: being written by utils-ui helper
public class DropDown<T> {

}
