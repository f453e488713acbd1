/*
 * Carries up to five topic/value pairs as a plain object that Gson turns into JSON and back.
 * TrustFlowSerialiser fills it from a metrics record and later reads it back. Gson takes each JSON
 * key from the field name, so the fields match the record keys they were read from.
 */
package uk.co.mivotor.seospider.db.majesticserialisers;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
class TrustFlow {
    /**
     * Fields come in numbered pairs from 0 to 4. A pair left null is dropped from the JSON under
     * Gson's default settings, and it stays null after reading.
     */
    private String TopicalTrustFlow_Topic_0;
    private Long TopicalTrustFlow_Value_0;
    private String TopicalTrustFlow_Topic_1;
    private Long TopicalTrustFlow_Value_1;
    private String TopicalTrustFlow_Topic_2;
    private Long TopicalTrustFlow_Value_2;
    private String TopicalTrustFlow_Topic_3;
    private Long TopicalTrustFlow_Value_3;
    private String TopicalTrustFlow_Topic_4;
    private Long TopicalTrustFlow_Value_4;

    /**
     * Gson uses this no-argument constructor when reading and then sets the fields directly.
     */
    TrustFlow() {

    }

    TrustFlow(final String topic0, final Long value0, final String topic1, final Long value1, final String topic2, final Long value2,
              final String topic3, final Long value3, final String topic4, final Long value4) {
        TopicalTrustFlow_Topic_0 = topic0;
        TopicalTrustFlow_Value_0 = value0;

        TopicalTrustFlow_Topic_1 = topic1;
        TopicalTrustFlow_Value_1 = value1;

        TopicalTrustFlow_Topic_2 = topic2;
        TopicalTrustFlow_Value_2 = value2;

        TopicalTrustFlow_Topic_3 = topic3;
        TopicalTrustFlow_Value_3 = value3;

        TopicalTrustFlow_Topic_4 = topic4;
        TopicalTrustFlow_Value_4 = value4;
    }

    @Override
    public String toString() {
        return "TrustFlow [TopicalTrustFlow_Topic_0=" + TopicalTrustFlow_Topic_0 + ", TopicalTrustFlow_Value_0=" + TopicalTrustFlow_Value_0 + ", TopicalTrustFlow_Topic_1=" + TopicalTrustFlow_Topic_1 + ", TopicalTrustFlow_Value_1=" + TopicalTrustFlow_Value_1 + ", TopicalTrustFlow_Topic_2=" + TopicalTrustFlow_Topic_2
                + ", TopicalTrustFlow_Value_2=" + TopicalTrustFlow_Value_2 + ", TopicalTrustFlow_Topic_3=" + TopicalTrustFlow_Topic_3 + ", TopicalTrustFlow_Value_3=" + TopicalTrustFlow_Value_3 + ", TopicalTrustFlow_Topic_4=" + TopicalTrustFlow_Topic_4 + ", TopicalTrustFlow_Value_4=" + TopicalTrustFlow_Value_4 + "]";
    }
}
