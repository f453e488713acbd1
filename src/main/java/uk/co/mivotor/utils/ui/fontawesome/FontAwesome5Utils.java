package uk.co.mivotor.utils.ui.fontawesome;

// SKELETON: being written by utils-ui helper
public class FontAwesome5Utils {
public enum Size { }
}
