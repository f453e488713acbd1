package uk.co.mivotor.seospider.data;

import uk.co.mivotor.seospider.storage.StorageContext;

/**
 * The result of the spelling and grammar check of one page: the language it was checked in and
 * how many spelling and grammar errors were found.
 */
public class LanguageInfo {

    /** A page that was not checked. */
    public static final LanguageInfo NONE = new LanguageInfo("", 0, 0);

    private String languageCode;
    private final int spellingErrors;
    private final int grammarErrors;

    public LanguageInfo(String languageCode, int spellingErrors, int grammarErrors) {
        this.languageCode = languageCode == null ? "" : languageCode;
        this.spellingErrors = spellingErrors;
        this.grammarErrors = grammarErrors;
    }

    /**
     * Shares the language code with the other records of the crawl, so a crawl in one language holds the code once.
     */
    public void setStorageContext(StorageContext storageContext) {
        languageCode = storageContext.normalize(languageCode);
    }

    /**
     * @return the code of the language the page was checked in, e.g. "en-GB"; empty when it was not checked
     */
    public String getLanguage() {
        return languageCode;
    }

    /**
     * @return the language code as a tag of the spell checker's dictionaries
     */
    public String getLanguageTag() {
        return languageCode;
    }

    public int getSpellingErrorCount() {
        return spellingErrors;
    }

    public int getGrammarErrorCount() {
        return grammarErrors;
    }

    public int getTotalErrors() {
        return spellingErrors + grammarErrors;
    }

    /**
     * @return a line such as "2 spelling errors, 1 grammar error"
     */
    public String getSummary() {
        return count(spellingErrors, "spelling error") + ", " + count(grammarErrors, "grammar error");
    }

    private static String count(int n, String noun) {
        return n + " " + noun + (n == 1 ? "" : "s");
    }

    @Override
    public String toString() {
        return "LanguageInfo [languageCode=" + languageCode + ", spellingErrors=" + spellingErrors
                + ", grammarErrors=" + grammarErrors + "]";
    }
}
