/*
 * A null message means no error. Setting null clears the error, while an empty string still counts
 * as an error.
 */
package uk.co.mivotor.seospider.api;

/**
 * Base class for storing Error information for a given api.
 * Contains general error managment code.
 *
 */
public abstract class ApiErrorHolder {
    private String error;
    
    public boolean isOK() {
        return (error == null);
    }
    
    public String getErrorMessage() {
        return (error == null) ? "No Error" : error;
    }
    
    public void setErrorMessage(final String error) {
        this.error = error;
    }
}
