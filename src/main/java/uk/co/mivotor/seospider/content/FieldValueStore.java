/*
 * Wraps a record so that reading the near duplicate instances column returns the result of the
 * supplied storage's normalizeKey for the record's URL field. Every other column is read straight
 * from the parent record.
 */
package uk.co.mivotor.seospider.content;

import java.util.function.Supplier;

import uk.co.mivotor.seospider.api.results.AhrefsMetricsRecord;
import uk.co.mivotor.seospider.db.NearDuplicateFields;
import uk.co.mivotor.seospider.db.NearDuplicateStorage;
import uk.co.mivotor.seospider.storage.StorageContext;

/**
 * A field value record whose near duplicate instances field is read through the supplied
 * NearDuplicateStorage, looked up by the record's URL field.
 */
public class FieldValueStore extends AhrefsMetricsRecord
{
    private final Supplier<NearDuplicateStorage> supplier;

    public FieldValueStore(StorageContext storageContext,
                           Supplier<NearDuplicateStorage> supplier)
    {
        super(storageContext);
        this.supplier = supplier;
    }

    @Override
    public Object getValue(String columnName)
    {
        if (columnName.equals(NearDuplicateFields.nearDuplicateInstancesField.getFieldName()))
        {
            // The supplier is queried on each lookup of the instances column, so the storage is
            // obtained lazily rather than fixed at construction.
            NearDuplicateStorage record = supplier.get();
            String url = (String) super.getValue(NearDuplicateFields.urlField.getFieldName());
            return record.normalizeKey(url);
        }
        else
        {
            return super.getValue(columnName);
        }
    }
}
