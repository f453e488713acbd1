/*
 * Holds one URL of a list import in two forms, as written and as encoded, plus a hint telling
 * whether the URL points at a site map. Items are Serializable. normalize rewrites both forms in
 * place through a StorageContext, and custom deserialization keeps the hint non-null.
 */
package seo.spider.io;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

import uk.co.mivotor.seospider.storage.StorageContext;

/**
 * An item in a URL list
 */
public class UrlListItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String mOrigUrl;
    private String mEncodedUrl;
    private UrlTypeHint mUrlTypeHint;

    /**
     * Creates a new UrlListItem
     *
     * @param origUrl    the url before encoding
     * @param encodedUrl the encoded url
     */
    public UrlListItem(String origUrl, String encodedUrl) {
        // Items built without a hint default to UNKNOWN.
        this(origUrl, encodedUrl, UrlTypeHint.UNKNOWN);
    }

    public UrlListItem(String origUrl, String encodedUrl, UrlTypeHint urlTypeHint) {
        mOrigUrl = origUrl;
        mEncodedUrl = encodedUrl;
        mUrlTypeHint = urlTypeHint;
    }

    public String getOrigUrl() {
        return mOrigUrl;
    }

    public String getEncodedUrl() {
        return mEncodedUrl;
    }

    public UrlTypeHint getUrlTypeHint() {
        return mUrlTypeHint;
    }

    /**
     * Normalizes this item's URLs using provided StorageContext
     *
     * @param storageContext the StorageContext supplying the URL to normalize
     */
    public void normalize(StorageContext storageContext) {
        // Both forms are replaced in place, so anyone holding this item sees the normalized values
        // afterwards.
        mOrigUrl = storageContext.normalize(mOrigUrl);
        mEncodedUrl = storageContext.normalize(mEncodedUrl);
    }

    @Override
    public String toString() {
        return "UrlListItem [mOrigUrl=" + mOrigUrl + ", mEncodedUrl=" + mEncodedUrl + "]";
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // A stream that carries no value for the hint leaves the field null after
        // defaultReadObject. Setting it to UNKNOWN keeps getUrlTypeHint non-null for callers.
        if (mUrlTypeHint == null) {
            mUrlTypeHint = UrlTypeHint.UNKNOWN;
        }
    }

    public enum UrlTypeHint { UNKNOWN, SITEMAP }

}
