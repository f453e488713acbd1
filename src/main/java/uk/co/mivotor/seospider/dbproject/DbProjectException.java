/*
 * Checked exception carrying the message of a failed project check, such as a crawl that is
 * already open.
 */
package uk.co.mivotor.seospider.dbproject;

public class DbProjectException extends Exception {

    private static final long serialVersionUID = 1L;

    public DbProjectException(String message) {
        super(message);
    }
}
