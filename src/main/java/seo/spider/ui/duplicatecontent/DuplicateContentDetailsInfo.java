/*
 * Holds one row of the duplicate content table: a URL, its near duplicate, their similarity shown
 * as a percentage, and two indexability fields. All fields are final, and the Gson names set the
 * snake_case keys used when a row is serialized.
 */
package seo.spider.ui.duplicatecontent;

import com.google.gson.annotations.SerializedName;

import uk.co.mivotor.seospider.data.IndexabilityChecks;
import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class DuplicateContentDetailsInfo {

    @SerializedName(value = "url_1")
    private final String mUrl1;
    @SerializedName(value = "url_2")
    private final String mUrl2;
    @SerializedName(value = "similarity")
    private final int mSimilarity;
    @SerializedName(value = "indexability")
    private final String mIndexability;
    @SerializedName(value = "indexability_status")
    private final String mIndexabilityStatus;

    public DuplicateContentDetailsInfo(String url1, String url2, int similarity, String indexabilityStatus) {
        this.mUrl1 = url1;
        this.mUrl2 = url2;
        this.mSimilarity = similarity;
        this.mIndexabilityStatus = indexabilityStatus;
        // The indexability label is derived from the status here rather than passed in, so the two
        // values agree for every row built by this constructor.
        this.mIndexability = IndexabilityChecks.getIndexability(indexabilityStatus);
    }

    public String getUrl1() {
        return mUrl1;
    }

    public String getUrl2() {
        return mUrl2;
    }

    public int getSimilarity() {
        return mSimilarity;
    }

    public String getIndexability() {
        return mIndexability;
    }

    public String getIndexabilityStatus() {
        return mIndexabilityStatus;
    }
}
