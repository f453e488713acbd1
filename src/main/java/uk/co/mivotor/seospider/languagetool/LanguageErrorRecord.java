package uk.co.mivotor.seospider.languagetool;

import java.util.function.Supplier;

import uk.co.mivotor.seospider.api.results.AhrefsMetricsRecord;
import uk.co.mivotor.seospider.db.CustomExtractionColumn;
import uk.co.mivotor.seospider.db.LanguageErrorDataFields;
import uk.co.mivotor.seospider.storage.StorageContext;

public class LanguageErrorRecord extends AhrefsMetricsRecord {
    private final Supplier<CustomExtractionColumn> dbSupplier;

    public LanguageErrorRecord(StorageContext storageContext, Supplier<CustomExtractionColumn> dbSupplier) {
        super(storageContext);
        this.dbSupplier = dbSupplier;
    }

    @Override
    public Object getValue(final String fieldName) {
        Object value = null;
        if (fieldName.equals(LanguageErrorDataFields.LANGUAGE_ERRORS.getFieldName())) {
            // the error data is looked up by the stored key
            String key = (String) super.getValue(LanguageErrorDataFields.KEY.getFieldName());
            value = dbSupplier.get().getLanguageErrorData(key);
        } else {
            value = super.getValue(fieldName);
        }
        return value;
    }
}
