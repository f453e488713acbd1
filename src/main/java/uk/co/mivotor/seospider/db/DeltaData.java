package uk.co.mivotor.seospider.db;

import uk.co.mivotor.seospider.languagetool.LanguageError;
import uk.co.mivotor.seospider.storage.StoredErrorCounts;
import uk.co.mivotor.utils.string.SfToStringBuilder;

/**
 * Contains the {@link StoredErrorCounts} updates by a single URL record for a single unique {@link LanguageError}
 */
class DeltaData
{
    LanguageError languageError = new LanguageError();
    StoredErrorCounts errorCounts = new StoredErrorCounts();

    @Override
    public String toString()
    {
        return new SfToStringBuilder("DeltaData", this)
                .append("mLanguageError", languageError)
                .append("mErrorCounts", errorCounts)
                .toString();
    }
}
