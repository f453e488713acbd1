/*
 * Maps the Headers object of the AnchorText table; its one field OrigItem is what
 * MajesticAnchorText.getOrigItem returns.
 */
package uk.co.mivotor.seospider.api.majestic.response;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
class MajesticAnchorTextHeaders {

    String OrigItem;

    @Override
    public String toString() {
        return "MajesticHeadersElem ["
                + "OrigItem="
                + OrigItem
                + "]";
    }
}
