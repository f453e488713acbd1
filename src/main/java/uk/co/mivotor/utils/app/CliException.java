package uk.co.mivotor.utils.app;

/**
 * A command line that cannot be run as given; its message is shown to the user.
 */
public class CliException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public CliException(String message) {
        super(message);
    }

    public CliException(String message, Throwable cause) {
        super(message, cause);
    }
}
