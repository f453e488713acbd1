/*
 * Loads the bundled validator script into a Nashorn engine once and keeps references to its
 * amp.validator object and to the script JSON object, reusing both for every page. validate calls
 * validateString, stringifies the script result and lets Gson map that JSON onto
 * AmpValidationResult. If the script fails to load, both references stay null, and every later
 * validate returns empty instead of throwing.
 */
package uk.co.mivotor.seospider.amp.validator;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Optional;

import javax.script.ScriptEngine;
import javax.script.ScriptException;

import org.openjdk.nashorn.api.scripting.NashornScriptEngineFactory;
import org.openjdk.nashorn.api.scripting.ScriptObjectMirror;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Runs amp.validator.validateString from validator.js in Nashorn.
 *
 * The returned script object is converted to a JSON string with JSON.stringify and then deserialized
 * into an AmpValidationResult.
 */
class AmpJsValidator {
    private static final Logger logger = LogManager.getLogger(AmpJsValidator.class);

    /**
     * Set together in the constructor. If either is null, validation is skipped.
     */
    private ScriptObjectMirror validatorObject;
    private ScriptObjectMirror jsonObject;

    AmpJsValidator() {
        try {
            ScriptEngine scriptEngine = new NashornScriptEngineFactory()
                    .getScriptEngine("--optimistic-types=false");

            // The script must be evaluated first, because it defines the global amp whose
            // validator member is read next. Only ScriptException, and a failure to close the
            // script reader, are caught here; any other exception thrown while loading leaves
            // the constructor.
            try (InputStreamReader scriptReader = openValidatorScript()) {
                scriptEngine.eval(scriptReader);
            } catch (IOException e) {
                logger.warn("Exception closing AMP validator script: " + e, e);
            }
            validatorObject = (ScriptObjectMirror) ((ScriptObjectMirror) scriptEngine.get("amp")).get("validator");
            jsonObject = (ScriptObjectMirror) scriptEngine.eval("JSON");
        } catch (ScriptException e) {
            logger.warn("Exception creating AMP validator: " + e, e);
            validatorObject = null;
            jsonObject = null;
        }
    }

    /**
     * Validates the AMP code of the page.
     *
     * @param html The plain HTML to be tested.
     * @return An optional containing the deserialized AmpValidationResult built from the JSON validation result,
     * or an empty optional if the validator is unavailable or an error occurred during validation.
     */
    Optional<AmpValidationResult> validate(String html) {
        AmpValidationResult result = null;

        /* Build result according to the validation */
        try {
            if (validatorObject != null && jsonObject != null) {
                // The script result is turned into JSON text so that Gson can read it, instead of
                // the code walking the script object directly.
                Object response = validatorObject.callMember("validateString", html);
                String json = (String) jsonObject.callMember("stringify", response);

                logger.debug(() -> "amp.validator.validateString() result: [" + json + "]");

                result = new Gson().fromJson(json, AmpValidationResult.class);
            }
        } catch (Exception e) {
            logger.warn("Failed to validate AMP: " + e, e);
        }

        logger.debug("Parsed AMP validation result: {}", result);

        // A null result, from an unavailable validator or a caught exception, becomes
        // Optional.empty().
        return Optional.ofNullable(result);
    }

    /**
     * The path is absolute on the classpath and is resolved through AmpValidator. The reader
     * decodes with the platform default charset.
     */
    private InputStreamReader openValidatorScript() {
        InputStream resourceAsStream = AmpValidator.class.getResourceAsStream("/amp/validator.js");
        return new InputStreamReader(resourceAsStream);
    }
}
