/*
 * One row of the AnchorText data list, pairing an anchor text with its referring-domain count;
 * rows come from the JSON through the no-argument constructor or are built directly with both
 * values.
 */
package uk.co.mivotor.seospider.api.majestic.response;

import java.util.Objects;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class MajesticAnchorTextMetrics {

    private String AnchorText;

    private int RefDomains;

    public MajesticAnchorTextMetrics() {
    }

    public MajesticAnchorTextMetrics(String anchorText, int refDomains) {
        AnchorText = anchorText;
        RefDomains = refDomains;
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
        } else if (o instanceof MajesticAnchorTextMetrics) {
            MajesticAnchorTextMetrics info = (MajesticAnchorTextMetrics) o;

            // Objects.equals lets two null anchor texts match; for example (here, 104533) equals
            // (here, 104533) but not (here, 104534).
            result = RefDomains == info.RefDomains
                    && Objects.equals(AnchorText, info.AnchorText);
        }

        return result;

    }

    @Override
    public String toString() {
        return "MajesticAnchorTextMetrics ["
                + "AnchorText="
                + AnchorText
                + ", RefDomains="
                + RefDomains
                + "]";
    }
}
