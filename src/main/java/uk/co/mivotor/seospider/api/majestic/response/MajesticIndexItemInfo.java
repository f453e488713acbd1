/*
 * Holds a parsed IndexItemInfo response, reading its rows from the Results table inside the shared
 * MajesticDataTable.
 */
package uk.co.mivotor.seospider.api.majestic.response;

import java.util.List;

import uk.co.mivotor.seospider.api.AbstractMajesticApiResponse;
import uk.co.mivotor.utils.utils.DontObfuscate;

/**
 * <p>A class for the Majestic Api IndexItemInfo command response.</p>
 *
 */
@DontObfuscate
public class MajesticIndexItemInfo extends AbstractMajesticApiResponse {

    /**
     * Matches the five topic and value pairs, numbered 0 to 4, that each
     * MajesticIndexItemInfoMetrics row holds.
     */
    public static final int TOPICAL_TRUST_FLOW_COUNT = 5;

    private MajesticDataTable DataTables;

    public MajesticIndexItemInfo() {
    }

    public List<MajesticIndexItemInfoMetrics> getData() {
        // Throws NullPointerException when DataTables or its Results table is absent.
        return DataTables.IndexItemInfoTable.Data;
    }

    @Override
    public String toString() {
        return "MajesticIndexItemInfo [" + super.toString() + ", "
                + "DataTables="
                + DataTables
                + "]";
    }
}
