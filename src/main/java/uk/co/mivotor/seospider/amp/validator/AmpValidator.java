/*
 * Keeps one shared validator, created lazily, and turns each page's HTML into an
 * AmpHtmlValidationData of flags. validate is synchronized, so the instance is built once and its
 * script validator serves one caller at a time.
 */
package uk.co.mivotor.seospider.amp.validator;

import uk.co.mivotor.seospider.data.AmpHtmlValidationData;

public class AmpValidator {
    private static AmpValidator instance = null;
    private final AmpJsValidator jsValidator;

    private AmpValidator() {
        this.jsValidator = new AmpJsValidator();
    }

    /**
     * The lock covers both the lazy creation and the whole buildResult call.
     */
    public static synchronized AmpHtmlValidationData validate(String html) {
        if (instance == null) {
            instance = new AmpValidator();
        }

        return instance.buildResult(html);
    }

    private AmpHtmlValidationData buildResult(String html) {
        AmpHtmlValidationData data = new AmpHtmlValidationData();

        // When validation yields nothing (the validator is unavailable or failed), no setter runs
        // and the returned data keeps its defaults. Otherwise each "invalid/missing" answer is
        // negated into a "valid/contains" flag.
        jsValidator.validate(html)
                .ifPresent(r -> {
                    data.setError(r.hasError());
                    data.setDoctypeValid(!r.isInvalidDoctype());
                    data.setContainsHead(!r.isMissingHead());
                    data.setContainsBody(!r.isMissingBody());
                    data.setContainsCanonical(!r.isMissingCanonical());
                    data.setCharsetValid(!r.isInvalidCharset());
                    data.setViewportValid(!r.isInvalidViewport());
                    data.setAmpScriptValid(!r.isInvalidAmpScript());
                    data.setAmpBoilerplateValid(!r.isInvalidBoilerPlate());
                    data.setContainsDisallowed(r.containsDisallowedTags());
                });

        return data;
    }
}
