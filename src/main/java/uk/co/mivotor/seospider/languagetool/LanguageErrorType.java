package uk.co.mivotor.seospider.languagetool;

/**
 * The kind of a language error: a spelling mistake (typo) or a grammar error. Stored by ordinal,
 * so the order stays as it is.
 */
public enum LanguageErrorType {
    TYPO,
    GRAMMAR;

    /** The name a report shows for the kind. */
    public String getName() {
        return this == TYPO ? "Spelling" : "Grammar";
    }
}
