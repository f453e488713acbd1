/*
 * Mirrors the Results table of an IndexItemInfo response; its Data list holds the rows
 * MajesticIndexItemInfo.getData returns, in JSON order.
 */
package uk.co.mivotor.seospider.api.majestic.response;

import java.util.List;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
class MajesticIndexItemInfoTable {

    List<MajesticIndexItemInfoMetrics> Data;

    @Override
    public String toString() {
        return "MajesticIndexItemInfoTable ["
                + "Data="
                + Data
                + "]";
    }
}
