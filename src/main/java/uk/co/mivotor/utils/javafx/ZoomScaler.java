package uk.co.mivotor.utils.javafx;

// SKELETON: being written by utils-ui helper
public class ZoomScaler {

}
