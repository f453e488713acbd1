/*
 * Holds the status and error list that Gson fills from the AMP validator's JSON output, and
 * answers yes/no questions about them. Each check streams the errors, sometimes keeps only
 * MANDATORY_TAG_MISSING codes, flattens their params and looks for one exact, case-sensitive
 * string. The errors list and every error's params must be non-null before a check runs, because
 * the streams call stream() on them without a null test.
 */
package uk.co.mivotor.seospider.amp.validator;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import uk.co.mivotor.utils.utils.DontObfuscate;

/**
 * Represents a validation result for one AMP page.
 */
@DontObfuscate
public class AmpValidationResult {
    /**
     * Only errors with exactly this code count in the head, body and canonical checks.
     */
    private static final String MANDATORY_TAG_MISSING = "MANDATORY_TAG_MISSING";

    /**
     * Error codes treated as disallowed markup by containsDisallowedTags. They are matched exactly
     * against Error.code.
     */
    private static final Set<String> FORBIDDEN_HTML_ERRORS = new HashSet<>(Arrays.asList(
            "DISALLOWED_TAG_ANCESTOR",
            "MANDATORY_TAG_ANCESTOR",
            "MANDATORY_TAG_ANCESTOR_WITH_HINT",
            "DISALLOWED_SCRIPT_TAG",
            "GENERAL_DISALLOWED_TAG",
            "DISALLOWED_TAG",
            "WRONG_PARENT_TAG",
            "DISALLOWED_CHILD_TAG_NAME",
            "DISALLOWED_FIRST_CHILD_TAG_NAME",
            "DISALLOWED_MANUFACTURED_BODY",
            "DUPLICATE_UNIQUE_TAG",
            "MANDATORY_ATTR_MISSING",
            "INVALID_ATTR_VALUE"
    ));

    /**
     * Raw status string from the validator. Only the exact value "PASS" counts as success.
     */
    private String status;
    private List<Error> errors;

    /**
     * Whether the validation returned an error (status other than "PASS").
     */
    public boolean hasError() {
        // A null status, for example when the JSON has no status field, also counts as an error,
        // because "PASS".equals(null) is false.
        return !"PASS".equals(status);
    }

    /**
     * Whether any error refers to the doctype.
     */
    boolean isInvalidDoctype() {
        // Any error code qualifies here, not only missing-tag ones. An error of any code whose
        // params contain "html !doctype" makes this true.
        return errors.stream()
                .flatMap(error -> error.params.stream())
                .anyMatch(s -> "html !doctype".equals(s));
    }

    /**
     * Whether a missing mandatory tag error refers to the head.
     */
    boolean isMissingHead() {
        // Only MANDATORY_TAG_MISSING errors are considered. An error with another code but the
        // param "head" gives false.
        return errors.stream()
                .filter(error -> MANDATORY_TAG_MISSING.equals(error.code))
                .flatMap(error -> error.params.stream())
                .anyMatch(s -> "head".equals(s));
    }

    /**
     * Whether a missing mandatory tag error refers to the body.
     */
    boolean isMissingBody() {
        return errors.stream()
                .filter(error -> MANDATORY_TAG_MISSING.equals(error.code))
                .flatMap(error -> error.params.stream())
                .anyMatch(s -> "body".equals(s));
    }

    /**
     * Whether a missing mandatory tag error refers to the link canonical.
     */
    boolean isMissingCanonical() {
        return errors.stream()
                .filter(error -> MANDATORY_TAG_MISSING.equals(error.code))
                .flatMap(error -> error.params.stream())
                .anyMatch(s -> "link rel=canonical".equals(s));
    }

    /**
     * Whether any error refers to the charset.
     */
    boolean isInvalidCharset() {
        // Any error code qualifies. The param must equal "meta charset=utf-8" exactly, so a
        // different spelling or casing does not match.
        return errors.stream()
                .flatMap(error -> error.params.stream())
                .anyMatch(s -> "meta charset=utf-8".equals(s));
    }

    /**
     * Whether any error refers to the viewport.
     */
    boolean isInvalidViewport() {
        return errors.stream()
                .flatMap(error -> error.params.stream())
                .anyMatch(s -> "meta name=viewport".equals(s));
    }

    /**
     * Whether any error refers to the AMP script.
     */
    boolean isInvalidAmpScript() {
        return errors.stream()
                .flatMap(error -> error.params.stream())
                .anyMatch(s -> "amphtml engine v0.js script".equals(s));
    }

    /**
     * Whether any error refers to the AMP boilerplate.
     */
    boolean isInvalidBoilerPlate() {
        // Either boilerplate selector, under noscript or under head, is enough to return true.
        return errors.stream()
                .flatMap(error -> error.params.stream())
                .anyMatch(s -> "noscript > style[amp-boilerplate]".equals(s) ||
                        "head > style[amp-boilerplate]".equals(s));
    }

    /**
     * Whether any error code is one of the disallowed tag errors.
     */
    boolean containsDisallowedTags() {
        // True as soon as one error code is in FORBIDDEN_HTML_ERRORS. An empty error list gives
        // false.
        return errors.stream().map(error -> error.code).anyMatch(FORBIDDEN_HTML_ERRORS::contains);
    }

    @Override
    public String toString() {
        return "AmpValidationResult [status='" + status + "', errors=" + errors + "]";
    }

    /**
     * One validator error as deserialised: a code string and its parameter strings. The private
     * constructor means instances come from deserialisation rather than from other classes.
     */
    @DontObfuscate
    static class Error {
        String code;
        /**
         * The strings the checks above compare against, such as tag names or selectors.
         */
        List<String> params;

        private Error() {
        }

        @Override
        public String toString() {
            return "Error [code='" + code + "', params=" + params + "]";
        }
    }
}
