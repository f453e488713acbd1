/*
 * Wraps one language error found on one crawled URL as a table row, exposing the fields that the
 * error tables and context-menu items read. The shown text, text with context, language code and
 * suggestion string are computed once in the constructor. The error type, rule id, message and
 * page section are read live from the error. Equality and hash use only the URL and the error.
 */
package uk.co.mivotor.seospider.ui.languagetool;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.languagetool.LanguageError;
import uk.co.mivotor.seospider.languagetool.LanguageErrorStore;
import uk.co.mivotor.seospider.languagetool.LanguageErrorType;
import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class LanguageErrorTableRow implements LanguageErrorRowData {
    private final UrlRecord mSpiderUrl;
    private final LanguageError mLanguageError;
    private final String mText;
    private final String mTextWithContent;
    private final String mLanguageCode;
    private final String mSuggestions;

    /**
     * Both source fields must be set before the helper calls below, since each helper reads them.
     */
    public LanguageErrorTableRow(UrlRecord spiderUrl, LanguageError languageError) {
        mSpiderUrl = spiderUrl;
        mLanguageError = languageError;

        mText = getTextImpl();
        mTextWithContent = getTextWithContextImpl();
        // The URL's language info is loaded from the store once per row, so later getLanguageCode
        // calls do no lookups.
        mLanguageCode = getLanguageCodeImpl();
        mSuggestions = getSuggestionsImpl();
    }

    public LanguageError getLanguageError() {
        return mLanguageError;
    }

    public UrlRecord getSpiderUrl() {
        return mSpiderUrl;
    }

    @Override
    public LanguageErrorType getErrorType() {
        return mLanguageError.getErrorType();
    }

    @Override
    public String getRuleId() {
        return mLanguageError.getRuleId();
    }

    @Override
    public String getLanguageCode() {
        return mLanguageCode;
    }

    @Override
    public String getText() {
        return mText;
    }

    public String getTextWithContext() {
        return mTextWithContent;
    }

    public String getError() {
        return mLanguageError.getError();
    }

    public String getSuggestions() {
        return mSuggestions;
    }

    public String getDisplayUrl() {
        return mSpiderUrl.getDisplayUrl();
    }

    public PageSection getPageSection() {
        return mLanguageError.getPageSection();
    }

    /**
     * Two rows are equal when their URL and error are equal. The cached strings are left out
     * because they are derived from those two values.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LanguageErrorTableRow that = (LanguageErrorTableRow) o;
        return new EqualsBuilder()
                .append(mSpiderUrl, that.mSpiderUrl)
                .append(mLanguageError, that.mLanguageError)
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37)
                .append(mSpiderUrl)
                .append(mLanguageError)
                .toHashCode();
    }

    private String getTextImpl() {
        // normalizeSpace trims the text and collapses each whitespace run to one space, so " teh\n
        // cat " becomes "teh cat". This matches the text that ErrorHighlight shows.
        return StringUtils.normalizeSpace(mLanguageError.getText(mSpiderUrl));
    }

    private String getTextWithContextImpl() {
        // The context text is kept exactly as returned, with no whitespace normalization.
        return mLanguageError.getTextWithContext(mSpiderUrl);
    }

    private String getLanguageCodeImpl() {
        return LanguageErrorStore.loadLanguageInfo(mSpiderUrl).getLanguageTag();
    }

    private String getSuggestionsImpl() {
        return mLanguageError.getSuggestionsAsString();
    }
}
