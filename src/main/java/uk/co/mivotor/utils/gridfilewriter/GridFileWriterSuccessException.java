package uk.co.mivotor.utils.gridfilewriter;

/**
 * Thrown on closing a writer whose output went somewhere other than the file the user picked
 * (an upload); its message tells the user where the output is.
 */
public class GridFileWriterSuccessException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public GridFileWriterSuccessException(String message) {
        super(message);
    }
}
