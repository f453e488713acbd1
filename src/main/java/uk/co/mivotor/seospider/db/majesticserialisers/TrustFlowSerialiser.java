/*
 * Copies the five topical trust flow topic/value pairs from a metrics record into a TrustFlow and
 * stores it as JSON. The reverse direction reads that JSON back into a header record.
 */
package uk.co.mivotor.seospider.db.majesticserialisers;

import com.google.gson.Gson;

import uk.co.mivotor.seospider.api.results.AhrefsMetricsRecord;

public class TrustFlowSerialiser {

    private static final Gson gson = new Gson();

    public static String serialiseTrustFlow(final AhrefsMetricsRecord record) {
        String result = "";

        // Only a key containing "TopicalTrustFlow_Topic" triggers serialisation; without one the
        // empty string comes back. Pairs absent from the record arrive as null and are left out of
        // the JSON.
        if (record.keys().stream().anyMatch(x -> x.contains("TopicalTrustFlow_Topic"))) {
            result = gson.toJson(
                    new TrustFlow(
                            (String) record.getValue("TopicalTrustFlow_Topic_0"),
                            (Long) record.getValue("TopicalTrustFlow_Value_0"),
                            (String) record.getValue("TopicalTrustFlow_Topic_1"),
                            (Long) record.getValue("TopicalTrustFlow_Value_1"),
                            (String) record.getValue("TopicalTrustFlow_Topic_2"),
                            (Long) record.getValue("TopicalTrustFlow_Value_2"),
                            (String) record.getValue("TopicalTrustFlow_Topic_3"),
                            (Long) record.getValue("TopicalTrustFlow_Value_3"),
                            (String) record.getValue("TopicalTrustFlow_Topic_4"),
                            (Long) record.getValue("TopicalTrustFlow_Value_4")));
        }

        return result;
    }

    public static void deserialiseTrustFlow(String serialisedTf, AhrefsMetricsRecord headerRecord) {
        // An empty input yields null from Gson, so nothing is added.
        final TrustFlow trustFlow = gson.fromJson(serialisedTf, TrustFlow.class);
        if (trustFlow != null) {
            headerRecord.addFields(trustFlow);
        }
    }
}
