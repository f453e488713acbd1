/*
 * Holds the rows parsed from one Mozscape response along with the inherited error message. A
 * failed fetch sets only the error and leaves the rows unset.
 */
package uk.co.mivotor.seospider.api.moz;

import java.util.List;

import uk.co.mivotor.seospider.api.ApiErrorHolder;
import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class MozUrlMetricsList extends ApiErrorHolder {
    private List<MozUrlMetrics> mRows;

    public List<MozUrlMetrics> getRows() {
        return mRows;
    }

    public void setRows(final List<MozUrlMetrics> rows) {
        this.mRows = rows;
    }

    /**
     * Throws NullPointerException when rows were never set, as on an error result, so check the
     * error state first.
     */
    public int size() {
        return mRows.size();
    }

    @Override
    public String toString() {
        return "MozUrlMetricsList [mRows=" + mRows + "]";
    }
}
