/*
 * Converts LanguageTool rule matches into a capped list of language errors for one page section,
 * counting typos as spelling errors and every other error type as grammar errors. Equality and
 * hashing cover the list and both counts.
 */
package uk.co.mivotor.seospider.languagetool;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.languagetool.rules.RuleMatch;

import uk.co.mivotor.seospider.ui.languagetool.PageSection;
import uk.co.mivotor.utils.string.SfToStringBuilder;

public class LanguageErrors {

    private static final Logger logger = LogManager.getLogger(LanguageErrors.class);

    // limit the number of errors stored
    static final int MAX_LANGUAGE_ERRORS = 400;

    /**
     * getErrors returns this list directly, not a copy.
     */
    private List<LanguageError> errors = new ArrayList<>();
    private int numSpellingErrors;
    private int numGrammarErrors;

    @SuppressWarnings("WeakerAccess")
    public static LanguageErrors fromRuleMatches(List<RuleMatch> ruleMatches, PageSection pageSection) throws IOException {
        LanguageErrors languageErrors = new LanguageErrors();

        int numErrors = 0;
        for (RuleMatch ruleMatch : ruleMatches) {
            // The post-increment compares the count before this match. With 401 matches, matches
            // one to 400 see 0 to 399 and are kept, and the 401st sees 400 and stops the loop.
            // With exactly 400 matches, nothing is logged.
            if (numErrors++ >= MAX_LANGUAGE_ERRORS) {
                logger.debug("MAX_LANGUAGE_ERRORS of {} exceeded, so truncating", MAX_LANGUAGE_ERRORS);
                break;
            }

            LanguageError languageError = LanguageError.fromRuleMatch(ruleMatch, pageSection);
            // Each kept error raises exactly one counter, so the two counts always add up to the
            // list size.
            if (languageError.getErrorType() == LanguageErrorType.TYPO) {
                languageErrors.numSpellingErrors++;
            } else {
                languageErrors.numGrammarErrors++;
            }

            languageErrors.errors.add(languageError);
        }

        return languageErrors;
    }

    public List<LanguageError> getErrors() {
        return errors;
    }

    public int getNumSpellingErrors() {
        return numSpellingErrors;
    }

    public int getNumGrammarErrors() {
        return numGrammarErrors;
    }

    @Override
    public String toString() {
        return new SfToStringBuilder("LanguageErrors", this)
            .append("errors", errors)
            .append("numSpellingErrors", numSpellingErrors)
            .append("numGrammarErrors", numGrammarErrors)
            .toString();
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LanguageErrors that = (LanguageErrors) o;

        // The counts are compared first, then the list, whose comparison relies on each element's
        // own equals.
        return new EqualsBuilder()
            .append(numSpellingErrors, that.numSpellingErrors)
            .append(numGrammarErrors, that.numGrammarErrors)
            .append(errors, that.errors)
            .isEquals();
    }

    @Override public int hashCode() {
        return new HashCodeBuilder(17, 37)
            .append(errors)
            .append(numSpellingErrors)
            .append(numGrammarErrors)
            .toHashCode();
    }
}
