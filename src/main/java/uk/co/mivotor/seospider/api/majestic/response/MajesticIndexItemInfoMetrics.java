/*
 * Holds one row of an IndexItemInfo Results table: twelve numeric link and trust counts followed
 * by five topical trust flow topic and value pairs. Rows come from the JSON through the
 * no-argument constructor or are built in this package with the full constructor. getItemNum is
 * the one accessor, while equals and toString each cover all twenty-two fields.
 */
package uk.co.mivotor.seospider.api.majestic.response;

import java.util.Objects;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class MajesticIndexItemInfoMetrics {

    /**
     * The one int count, compared first in equals and returned by getItemNum.
     */
    private int ItemNum;

    /**
     * Field names serve as the JSON keys, since none carries a SerializedName, so renaming a field
     * means its key is no longer read and the field keeps its default.
     */
    private long ExtBackLinks;

    /**
     * Like every primitive long here it stays 0 when the JSON omits its key, so an absent count
     * looks the same as a reported zero.
     */
    private long RefDomains;

    private long TrustFlow;

    private long CitationFlow;

    private long RefIPs;

    private long RefSubNets;

    private long ExtBackLinksEDU;

    private long ExtBackLinksGOV;

    private long RefDomainsEDU;

    private long RefDomainsGOV;

    private long IndexedURLs;

    /**
     * Topics are Strings and values boxed Longs, so an absent pair reads as null instead of 0;
     * suffixes 0 to 4 give five pairs, the figure MajesticIndexItemInfo.TOPICAL_TRUST_FLOW_COUNT
     * holds.
     */
    private String TopicalTrustFlow_Topic_0;

    /**
     * Null here is kept apart from 0 by equals, since Objects.equals(null, 0L) is false.
     */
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
     * Used when a row is read from JSON; each field keeps its default until its key is found.
     */
    public MajesticIndexItemInfoMetrics() {
    }

    /**
     * Package-private, so only code in this package builds filled rows; the twenty-two arguments
     * follow field order, each topic before its value, and are stored as given.
     */
    MajesticIndexItemInfoMetrics(int itemNum,
                                 long extBackLinks,
                                 long refDomains,
                                 long trustFlow,
                                 long citationFlow,
                                 long refIPs,
                                 long refSubNets,
                                 long extBackLinksEDU,
                                 long extBackLinksGOV,
                                 long refDomainsEDU,
                                 long refDomainsGOV,
                                 long indexedURLs,
                                 String topicalTrustFlowTopic0,
                                 Long topicalTrustFlowValue0,
                                 String topicalTrustFlowTopic1,
                                 Long topicalTrustFlowValue1,
                                 String topicalTrustFlowTopic2,
                                 Long topicalTrustFlowValue2,
                                 String topicalTrustFlowTopic3,
                                 Long topicalTrustFlowValue3,
                                 String topicalTrustFlowTopic4,
                                 Long topicalTrustFlowValue4) {
        ItemNum = itemNum;
        ExtBackLinks = extBackLinks;
        RefDomains = refDomains;
        TrustFlow = trustFlow;
        CitationFlow = citationFlow;
        RefIPs = refIPs;
        RefSubNets = refSubNets;
        ExtBackLinksEDU = extBackLinksEDU;
        ExtBackLinksGOV = extBackLinksGOV;
        RefDomainsEDU = refDomainsEDU;
        RefDomainsGOV = refDomainsGOV;
        IndexedURLs = indexedURLs;
        TopicalTrustFlow_Topic_0 = topicalTrustFlowTopic0;
        TopicalTrustFlow_Value_0 = topicalTrustFlowValue0;
        TopicalTrustFlow_Topic_1 = topicalTrustFlowTopic1;
        TopicalTrustFlow_Value_1 = topicalTrustFlowValue1;
        TopicalTrustFlow_Topic_2 = topicalTrustFlowTopic2;
        TopicalTrustFlow_Value_2 = topicalTrustFlowValue2;
        TopicalTrustFlow_Topic_3 = topicalTrustFlowTopic3;
        TopicalTrustFlow_Value_3 = topicalTrustFlowValue3;
        TopicalTrustFlow_Topic_4 = topicalTrustFlowTopic4;
        TopicalTrustFlow_Value_4 = topicalTrustFlowValue4;
    }

    /**
     * The single getter; the remaining fields are reached only through equals and toString in this
     * class.
     */
    public int getItemNum() {
        return ItemNum;
    }

    @Override
    public int hashCode() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;

        if (this == o) {
            result = true;
        } else if (o instanceof MajesticIndexItemInfoMetrics) {
            MajesticIndexItemInfoMetrics elem = (MajesticIndexItemInfoMetrics) o;

            // Short-circuits at the first mismatch, testing the twelve primitives with == and then
            // the ten topic and value fields with Objects.equals, which lets two nulls match. For
            // example, two rows alike except that one has TopicalTrustFlow_Value_0 null and the
            // other 0 are not equal.
            result = ItemNum == elem.ItemNum
                    && ExtBackLinks == elem.ExtBackLinks
                    && RefDomains == elem.RefDomains
                    && TrustFlow == elem.TrustFlow
                    && CitationFlow == elem.CitationFlow
                    && RefIPs == elem.RefIPs
                    && RefSubNets == elem.RefSubNets
                    && ExtBackLinksEDU == elem.ExtBackLinksEDU
                    && ExtBackLinksGOV == elem.ExtBackLinksGOV
                    && RefDomainsEDU == elem.RefDomainsEDU
                    && RefDomainsGOV == elem.RefDomainsGOV
                    && IndexedURLs == elem.IndexedURLs
                    && Objects.equals(TopicalTrustFlow_Topic_0, elem.TopicalTrustFlow_Topic_0)
                    && Objects.equals(TopicalTrustFlow_Value_0, elem.TopicalTrustFlow_Value_0)
                    && Objects.equals(TopicalTrustFlow_Topic_1, elem.TopicalTrustFlow_Topic_1)
                    && Objects.equals(TopicalTrustFlow_Value_1, elem.TopicalTrustFlow_Value_1)
                    && Objects.equals(TopicalTrustFlow_Topic_2, elem.TopicalTrustFlow_Topic_2)
                    && Objects.equals(TopicalTrustFlow_Value_2, elem.TopicalTrustFlow_Value_2)
                    && Objects.equals(TopicalTrustFlow_Topic_3, elem.TopicalTrustFlow_Topic_3)
                    && Objects.equals(TopicalTrustFlow_Value_3, elem.TopicalTrustFlow_Value_3)
                    && Objects.equals(TopicalTrustFlow_Topic_4, elem.TopicalTrustFlow_Topic_4)
                    && Objects.equals(TopicalTrustFlow_Value_4, elem.TopicalTrustFlow_Value_4);
        }

        return result;

    }

    @Override
    public String toString() {
        // Labels the output Data rather than the class name and lists every field in declaration
        // order, printing absent topics and values as null.
        return "Data [ItemNum="
                + ItemNum
                + ", ExtBackLinks="
                + ExtBackLinks
                + ", RefDomains="
                + RefDomains
                + ", TrustFlow="
                + TrustFlow
                + ", CitationFlow="
                + CitationFlow
                + ", RefIPs="
                + RefIPs
                + ", RefSubNets="
                + RefSubNets
                + ", ExtBackLinksEDU="
                + ExtBackLinksEDU
                + ", ExtBackLinksGOV="
                + ExtBackLinksGOV
                + ", RefDomainsEDU="
                + RefDomainsEDU
                + ", RefDomainsGOV="
                + RefDomainsGOV
                + ", IndexedURLs="
                + IndexedURLs
                + ", TopicalTrustFlow_Topic_0="
                + TopicalTrustFlow_Topic_0
                + ", TopicalTrustFlow_Value_0="
                + TopicalTrustFlow_Value_0
                + ", TopicalTrustFlow_Topic_1="
                + TopicalTrustFlow_Topic_1
                + ", TopicalTrustFlow_Value_1="
                + TopicalTrustFlow_Value_1
                + ", TopicalTrustFlow_Topic_2="
                + TopicalTrustFlow_Topic_2
                + ", TopicalTrustFlow_Value_2="
                + TopicalTrustFlow_Value_2
                + ", TopicalTrustFlow_Topic_3="
                + TopicalTrustFlow_Topic_3
                + ", TopicalTrustFlow_Value_3="
                + TopicalTrustFlow_Value_3
                + ", TopicalTrustFlow_Topic_4="
                + TopicalTrustFlow_Topic_4
                + ", TopicalTrustFlow_Value_4="
                + TopicalTrustFlow_Value_4
                + "]";
    }
}
