package uk.co.mivotor.utils.ui;

// SKELETON: being written by utils-ui helper
public class ColorUtils {

}
