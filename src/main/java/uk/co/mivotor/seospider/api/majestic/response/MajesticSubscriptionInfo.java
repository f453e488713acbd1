/*
 * Holds a parsed SubscriptionInfo response: the inherited status fields plus three resource-unit
 * totals read from top-level JSON keys of the same names. Getters expose each total,
 * getTotalCredits adds them, and equals compares both the totals and the inherited status fields.
 */
package uk.co.mivotor.seospider.api.majestic.response;

import java.util.Objects;

import uk.co.mivotor.seospider.api.AbstractMajesticApiResponse;
import uk.co.mivotor.utils.utils.DontObfuscate;

/**
 * <p>A class for a Majestic API SubscriptionInfo command response.</p>
 * <p>Example:
 * <pre>
 * {"Code":"OK","ErrorMessage":"","FullError":"","TotalAnalysisResUnits":32861249,
 *  "TotalIndexItemInfoResUnits":1075724,
 *  "TotalRetrievalResUnits":695458}
 * </pre>
 *
 */
@DontObfuscate
public class MajesticSubscriptionInfo extends AbstractMajesticApiResponse {

    /**
     * Each int total stays 0 when the JSON omits its key.
     */
    private int TotalAnalysisResUnits;

    private int TotalIndexItemInfoResUnits;

    private int TotalRetrievalResUnits;

    public MajesticSubscriptionInfo() {
    }

    /**
     * Package-private; hands the three status strings to the superclass constructor before storing
     * the totals, so a built instance matches one read from JSON with the same values.
     */
    MajesticSubscriptionInfo(String code,
                                    String errorMessage,
                                    String fullError,
                                    int totalAnalysisResUnits,
                                    int totalIndexItemInfoResUnits,
                                    int totalRetrievalResUnits) {
        super(code, errorMessage, fullError);
        TotalAnalysisResUnits = totalAnalysisResUnits;
        TotalIndexItemInfoResUnits = totalIndexItemInfoResUnits;
        TotalRetrievalResUnits = totalRetrievalResUnits;
    }

    public int getTotalAnalysisResUnits() {
        return TotalAnalysisResUnits;
    }

    public int getTotalIndexItemInfoResUnits() {
        return TotalIndexItemInfoResUnits;
    }

    public int getTotalRetrievalResUnits() {
        return TotalRetrievalResUnits;
    }

    public int getTotalCredits() {
        // Plain int addition of the three totals; with the example response 32861249 + 1075724 +
        // 695458 gives 34632431.
        return TotalAnalysisResUnits + TotalIndexItemInfoResUnits + TotalRetrievalResUnits;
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
        } else if (o instanceof MajesticSubscriptionInfo) {
            MajesticSubscriptionInfo response = (MajesticSubscriptionInfo) o;

            // Compares the totals first and then the inherited Code, ErrorMessage and FullError
            // with Objects.equals, so two null messages match, while responses alike except that
            // one ErrorMessage is null are not equal.
            result = TotalAnalysisResUnits == response.TotalAnalysisResUnits
                    && TotalIndexItemInfoResUnits == response.TotalIndexItemInfoResUnits
                    && TotalRetrievalResUnits == response.TotalRetrievalResUnits
                    && Objects.equals(Code, response.Code)
                    && Objects.equals(ErrorMessage, response.ErrorMessage)
                    && Objects.equals(FullError, response.FullError);
        }

        return result;
    }

    @Override
    public String toString() {
        // Wraps super.toString() under the label MajesticSubscriptionInfoResponse rather than the
        // class name, then appends the three totals.
        return "MajesticSubscriptionInfoResponse ["
                + super.toString()
                + ", "
                + "TotalAnalysisResUnits="
                + TotalAnalysisResUnits
                + ", TotalIndexItemInfoResUnits="
                + TotalIndexItemInfoResUnits
                + ", TotalRetrievalResUnits="
                + TotalRetrievalResUnits
                + "]";

    }
}
