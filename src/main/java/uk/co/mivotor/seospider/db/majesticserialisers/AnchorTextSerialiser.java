/*
 * Turns the numbered anchor text values of a metrics record into one JSON string and back, using
 * AnchorTextResponse and AnchorTextEntry as the JSON shape.
 */
package uk.co.mivotor.seospider.db.majesticserialisers;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import uk.co.mivotor.seospider.api.results.AhrefsMetricsRecord;

public class AnchorTextSerialiser {

    private static final Gson gson = new Gson();

    public static String serialiseAnchorText(final AhrefsMetricsRecord record) {
        String result = "";

        // Without any key containing "AnchorText" the result stays empty, and
        // deserialiseAnchorText then leaves the record unchanged.
        if(record.keys().stream().anyMatch(x -> x.contains("AnchorText"))) {
            final List<AnchorTextEntry> entries = new ArrayList<>();
            // Reads the pairs AnchorText0/RefDomains0 up to index 9 and stops at the first pair
            // with either half missing. A gap at index 2 therefore drops indexes 3 to 9 as well.
            for(int i = 0; i < 10;i++) {
                final String anchorText = (String) record.getValue("AnchorText"+i);
                final Integer refDomains = (Integer) record.getValue("RefDomains"+i);
                if(anchorText == null || refDomains == null){
                    break;
                }
                entries.add(new AnchorTextEntry(anchorText, refDomains));
            }

            final AnchorTextResponse at = new AnchorTextResponse(entries);

            return gson.toJson(at);
        }

        return result;
    }

    public static void deserialiseAnchorText(String serialisedAt, AhrefsMetricsRecord headerRecord) {
        // Gson returns null for an empty string, so the empty result of serialiseAnchorText adds
        // nothing to the record.
        final AnchorTextResponse anchorTextResponse = gson.fromJson(serialisedAt, AnchorTextResponse.class);
        if (anchorTextResponse != null) {
            headerRecord.addList(anchorTextResponse.getData());
        }
    }
}
