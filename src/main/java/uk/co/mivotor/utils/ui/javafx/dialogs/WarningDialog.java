package uk.co.mivotor.utils.ui.javafx.dialogs;

// SKELETON: being written by utils-ui helper
public class WarningDialog {

}
