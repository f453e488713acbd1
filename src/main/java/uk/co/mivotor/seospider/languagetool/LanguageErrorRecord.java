/*
 * A storage record that answers a request for the language error data field with
 * LanguageErrorDb.normalizeKey applied to the record's stored key field; every other field is read
 * as stored.
 */
package uk.co.mivotor.seospider.languagetool;

import java.util.function.Supplier;

import uk.co.mivotor.seospider.api.results.AhrefsMetricsRecord;
import uk.co.mivotor.seospider.db.LanguageErrorDb;
import uk.co.mivotor.seospider.db.LanguageErrorDataFields;
import uk.co.mivotor.seospider.storage.StorageContext;

public class LanguageErrorRecord extends AhrefsMetricsRecord {
    /**
     * The supplier's get() runs on each data field lookup, not in the constructor.
     */
    private final Supplier<LanguageErrorDb> dbSupplier;

    public LanguageErrorRecord(StorageContext storageContext, Supplier<LanguageErrorDb> dbSupplier) {
        super(storageContext);
        this.dbSupplier = dbSupplier;
    }

    @Override
    public Object getValue(final String fieldName) {
        Object value = null;
        if (fieldName.equals(LanguageErrorDataFields.languageErrorDataField.getFieldName())) {
            // the error data is looked up by the stored key
            String key = (String) super.getValue(LanguageErrorDataFields.keyField.getFieldName());
            value = dbSupplier.get().normalizeKey(key);
        } else {
            value = super.getValue(fieldName);
        }
        return value;
    }
}
