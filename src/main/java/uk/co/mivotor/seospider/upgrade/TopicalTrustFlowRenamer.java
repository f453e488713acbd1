/*
 * Moves ten values in a metrics record to numbered topic and value keys, pairs 0 to 4, one rename
 * per old key. It also works as a plain Consumer by casting its argument.
 */
package uk.co.mivotor.seospider.upgrade;

import java.util.function.Consumer;

import uk.co.mivotor.seospider.api.results.AhrefsMetricsRecord;

/*
Moves values stored under single-letter keys to their topical trust flow keys.
 */
class TopicalTrustFlowRenamer implements Consumer {
    public void renameTopicalTrustFlowKeys(AhrefsMetricsRecord ahrefsMetricsRecord) {
        renameKey(ahrefsMetricsRecord, "a",
                "TopicalTrustFlow_Topic_0");
        renameKey(ahrefsMetricsRecord, "b",
                "TopicalTrustFlow_Value_0");
        renameKey(ahrefsMetricsRecord, "c",
                "TopicalTrustFlow_Topic_1");
        renameKey(ahrefsMetricsRecord, "d",
                "TopicalTrustFlow_Value_1");
        renameKey(ahrefsMetricsRecord, "e",
                "TopicalTrustFlow_Topic_2");
        renameKey(ahrefsMetricsRecord, "f",
                "TopicalTrustFlow_Value_2");
        renameKey(ahrefsMetricsRecord, "g",
                "TopicalTrustFlow_Topic_3");
        renameKey(ahrefsMetricsRecord, "h",
                "TopicalTrustFlow_Value_3");
        renameKey(ahrefsMetricsRecord, "i",
                "TopicalTrustFlow_Topic_4");
        renameKey(ahrefsMetricsRecord, "j",
                "TopicalTrustFlow_Value_4");
    }

    private void renameKey(AhrefsMetricsRecord ahrefsMetricsRecord, String oldKey, String newKey) {
        // The check means a record with none of the old keys is left untouched, and running the
        // rename a second time finds nothing to move.
        if (ahrefsMetricsRecord.hasKey(oldKey)) {
            Object value = ahrefsMetricsRecord.getValue(oldKey);
            ahrefsMetricsRecord.remove(oldKey);
            ahrefsMetricsRecord.put(newKey, value);
        }
    }

    @Override
    public void accept(Object o) {
        // Casts to the record type, so any other argument fails with ClassCastException.
        renameTopicalTrustFlowKeys((AhrefsMetricsRecord) o);
    }
}
