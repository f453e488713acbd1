/*
 * Mirrors the AnchorText table of the response: Headers maps the Headers object and Data the array
 * of rows, kept in the order the JSON lists them.
 */
package uk.co.mivotor.seospider.api.majestic.response;

import java.util.List;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
class MajesticAnchorTextTable {

    MajesticAnchorTextHeaders Headers;

    List<MajesticAnchorTextMetrics> Data;

    @Override
    public String toString() {
        return "MajesticAnchorTextTable [Headers="
                + Headers
                + ", Data="
                + Data
                + "]";
    }
}
