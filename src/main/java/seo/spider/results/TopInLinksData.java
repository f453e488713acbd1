/*
 * Holds a URL, its display form and an inlink count, and writes or reads them as a fixed binary
 * record on object streams. read must consume the fields in exactly the order that write produced
 * them. Equality, hashing and toString all cover the same three fields.
 */
package seo.spider.results;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import lombok.Lombok;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import uk.co.mivotor.utils.string.SfToStringBuilder;
import uk.co.mivotor.utils.urlutil.DisplayURL;

public class TopInLinksData {

    /**
     * This is the encoded form passed to the constructor. displayUrl is derived from it once and
     * then stored, so read restores both values without calling DisplayURL again.
     */
    private String encodedUrl;
    private String displayUrl;
    private int numInLinks;

    public TopInLinksData(String encodedUrl, int numInLinks) {
        this.encodedUrl = encodedUrl;
        this.displayUrl = DisplayURL.makeDisplayUrl(encodedUrl);
        this.numInLinks = numInLinks;
    }

    /**
     * Used only by read, which fills the fields straight from the stream.
     */
    private TopInLinksData() {
    }

    public static void write(TopInLinksData topInLinksData, ObjectOutputStream out) {
        try {
            // Leading format number that read skips, so the record layout is always int, UTF, UTF,
            // int.
            out.writeInt(1);
            out.writeUTF(topInLinksData.encodedUrl);
            out.writeUTF(topInLinksData.displayUrl);
            out.writeInt(topInLinksData.numInLinks);
        } catch (Throwable e) {
            // Rethrows any failure unwrapped and undeclared, including checked IOException such as
            // UTFDataFormatException for a string over 65535 encoded bytes.
            throw Lombok.sneakyThrow(e);
        }
    }

    public static TopInLinksData read(ObjectInputStream in) {
        try {
            TopInLinksData data = new TopInLinksData();
            in.readInt(); // no version dependency
            data.encodedUrl = in.readUTF();
            data.displayUrl = in.readUTF();
            data.numInLinks = in.readInt();
            return data;
        } catch (Throwable e) {
            throw Lombok.sneakyThrow(e);
        }
    }

    public String getEncodedUrl() {
        return encodedUrl;
    }

    public String getDisplayUrl() {
        return displayUrl;
    }

    public int getNumInLinks() {
        return numInLinks;
    }

    /**
     * The count takes part in hashCode, so change it only while the object is not a key in a
     * hash-based collection.
     */
    public void setNumInLinks(int numInLinks) {
        this.numInLinks = numInLinks;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o instanceof TopInLinksData) {
            final TopInLinksData that = (TopInLinksData) o;
            return new EqualsBuilder().append(encodedUrl, that.encodedUrl).append(displayUrl, that.displayUrl)
                    .append(numInLinks, that.numInLinks).isEquals();
        }
        return false;
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37).append(encodedUrl).append(displayUrl).append(numInLinks).toHashCode();
    }

    @Override
    public String toString() {
        return new SfToStringBuilder("TopInLinksData", this).append("mEncodedUrl", encodedUrl)
                .append("mDisplayUrl", displayUrl).append("mNumInLinks", numInLinks).toString();
    }

}
