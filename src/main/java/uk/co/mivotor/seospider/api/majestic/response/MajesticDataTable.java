/*
 * Maps the DataTables object shared by the AnchorText and IndexItemInfo responses; SerializedName
 * binds each field to its JSON key, so the table a response lacks stays null.
 */
package uk.co.mivotor.seospider.api.majestic.response;

import com.google.gson.annotations.SerializedName;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
class MajesticDataTable {

    @SerializedName("AnchorText")
    MajesticAnchorTextTable AnchorTextTable;

    @SerializedName("Results")
    MajesticIndexItemInfoTable IndexItemInfoTable;

    @Override
    public String toString() {
        return "MajesticDataTable ["
                + "AnchorTextTable="
                + AnchorTextTable
                + "IndexItemInfoTable="
                + IndexItemInfoTable
                + "]";
    }
}
