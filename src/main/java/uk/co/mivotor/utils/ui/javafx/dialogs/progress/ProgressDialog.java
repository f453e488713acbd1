package uk.co.mivotor.utils.ui.javafx.dialogs.progress;

// SKELETON: being written by utils-ui helper
public class ProgressDialog {
public enum DialogBehaviour { }
}
