/*
 * Holds one anchor text and its refDomains count, written by Gson under the short keys, e.g.
 * {"a":"click here","b":12}.
 */
package uk.co.mivotor.seospider.db.majesticserialisers;

import com.google.gson.annotations.SerializedName;

class AnchorTextEntry {

    // JSON keys as stored
    @SerializedName("a")
    private String anchorText;
    /**
     * refDomains is a primitive int, so a missing "b" key reads back as 0.
     */
    @SerializedName("b")
    private int refDomains;

    AnchorTextEntry() {

    }

    AnchorTextEntry(String anchorText, int refDomains) {
        this.anchorText = anchorText;
        this.refDomains = refDomains;
    }

    @Override
    public String toString() {
        return "Data [AnchorText=" + anchorText + ", RefDomains=" + refDomains + "]";
    }
}
