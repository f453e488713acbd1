package uk.co.mivotor.utils.ui.javafx.util;

// SKELETON: being written by utils-ui helper
public class TextFlowUtils {

}
