package uk.co.mivotor.utils.ui.javafx;

// SKELETON: being written by utils-ui helper
public class JavaFXExecutor {

}
