/*
 * Adds the Code, ErrorMessage and FullError fields to the base response and counts a response as
 * successful only when the base check passes and Code is "OK". isOK and getErrorMessage are final,
 * so subclasses keep this rule.
 */
package uk.co.mivotor.seospider.api;

import uk.co.mivotor.utils.utils.DontObfuscate;

/**
 * Contains response data from the Majestic API.
 */
@DontObfuscate
public abstract class AbstractMajesticApiResponse extends ApiErrorHolder {
    protected String Code;
    protected String ErrorMessage;
    protected String FullError;

    public AbstractMajesticApiResponse() {
    }

    public AbstractMajesticApiResponse(String code, String errorMessage, String fullError) {
        this.Code = code;
        this.ErrorMessage = errorMessage;
        this.FullError = fullError;
    }

    @Override
    public final boolean isOK() {
        // A null Code fails, and the comparison is case-sensitive, so "ok" also fails.
        return super.isOK() && Code != null && Code.equals("OK");
    }

    @Override
    public final String getErrorMessage() {
        // A failure in the base response takes priority and its message is returned. Otherwise the
        // three fields are joined, for example "Code: X. msg FullError: full".
        if (!super.isOK()) {
            return super.getErrorMessage();
        }

        return "Code: " + Code + ". " + ErrorMessage + " FullError: " + FullError;
    }

    @Override
    public String toString() {
        return "AbstractMajesticApiResponse [Code='" + Code + "', ErrorMessage='" + ErrorMessage + "', FullError='" + FullError + "']";
    }
}
