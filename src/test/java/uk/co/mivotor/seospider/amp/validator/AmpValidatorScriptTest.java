/*
 * Runs a minimal AMP page through AmpJsValidator, both whole and with parts taken out, and checks
 * the flags of the result. It also runs the same page through the static AmpValidator.validate,
 * which gives the verdict used for the validation-errors listing.
 */
package uk.co.mivotor.seospider.amp.validator;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Optional;

import org.junit.jupiter.api.Test;

/**
 * The AMP tab's checks run the bundled validator script (amp/validator.js) and read its result.
 */
class AmpValidatorScriptTest {

    /**
     * Holds every piece the checks look for: doctype, amp html, charset, the AMP runtime script,
     * canonical link, viewport and both boilerplate styles.
     */
    private static final String VALID_AMP = "<!doctype html>\n"
            + "<html amp lang=\"en\">\n<head>\n<meta charset=\"utf-8\">\n"
            + "<script async src=\"https://cdn.ampproject.org/v0.js\"></script>\n"
            + "<link rel=\"canonical\" href=\"https://example.com/page.html\">\n"
            + "<meta name=\"viewport\" content=\"width=device-width\">\n"
            + "<style amp-boilerplate>body{visibility:hidden}</style>"
            + "<noscript><style amp-boilerplate>body{visibility:visible}</style></noscript>\n"
            + "<script type=\"application/ld+json\">{}</script>\n"
            + "</head>\n<body><h1>Hello</h1></body>\n</html>";

    @Test
    void validPagePasses() {
        // An empty Optional would mean the script gave no result, so presence is checked first.
        Optional<AmpValidationResult> result = new AmpJsValidator().validate(VALID_AMP);
        assertTrue(result.isPresent());
        assertFalse(result.get().hasError());
        assertFalse(result.get().containsDisallowedTags());
    }

    @Test
    void aValidPageIsNotListedUnderValidationErrors() {
        assertTrue(AmpValidator.validate(VALID_AMP).isValid());
    }

    @Test
    void missingMarkupAndDisallowedTagsAreReported() {
        // Removes the canonical link and the viewport and adds a plain inline script, which counts
        // as a disallowed tag.
        String page = VALID_AMP
                .replace("<link rel=\"canonical\" href=\"https://example.com/page.html\">\n", "")
                .replace("<meta name=\"viewport\" content=\"width=device-width\">\n", "")
                .replace("<h1>Hello</h1>", "<h1>Hello</h1><script>alert(1)</script>");

        AmpValidationResult result = new AmpJsValidator().validate(page).orElseThrow();

        assertTrue(result.hasError());
        assertTrue(result.isMissingCanonical());
        assertTrue(result.isInvalidViewport());
        assertTrue(result.containsDisallowedTags());
        // The parts left untouched must not be flagged, so each change shows up only in its own
        // flag.
        assertFalse(result.isMissingHead());
        assertFalse(result.isInvalidCharset());
        assertFalse(result.isInvalidBoilerPlate());
    }
}
