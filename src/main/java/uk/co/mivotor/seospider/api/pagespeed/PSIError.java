package uk.co.mivotor.seospider.api.pagespeed;

import uk.co.mivotor.utils.utils.DontObfuscate;

/**
 * The error body the PageSpeed API answers a failed request with: {"error": {"code": 400,
 * "message": "..."}}.
 */
@DontObfuscate
public class PSIError {

    private Error error;

    public Error getError() {
        return error;
    }

    @DontObfuscate
    public static class Error {
        private int code;
        private String message;

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
