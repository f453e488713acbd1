package uk.co.mivotor.seospider.languagetool;

/**
 * The kind of a language error: a spelling mistake (typo) or a grammar error. Stored by ordinal,
 * so the order stays as it is.
 */
public enum LanguageErrorType {
    TYPO,
    GRAMMAR
}
