/*
 * Wraps the list of anchor text entries so that Gson stores it under a one-letter key, e.g.
 * {"a":[...]}, which keeps the stored JSON short.
 */
package uk.co.mivotor.seospider.db.majesticserialisers;

import com.google.gson.annotations.SerializedName;

import java.util.List;

class AnchorTextResponse {

    // JSON key as stored
    @SerializedName("a")
    private List<AnchorTextEntry> data;

    AnchorTextResponse() {

    }

    AnchorTextResponse(List<AnchorTextEntry> data) {
        this.data = data;
    }

    List<AnchorTextEntry> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "AnchorText [mData=" + data + "]";
    }
}
