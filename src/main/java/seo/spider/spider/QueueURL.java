/*
 * A serializable queue entry whose package-private fields QueueMangerPersistableState reads
 * directly to build QueueUrls. Equality and hash code use only mUrl, so two entries for one URL at
 * different levels count as the same in a set. mUrl must be non-null for either method to work.
 */
package seo.spider.spider;

import java.io.Serializable;

public class QueueURL implements Serializable {

    private static final long serialVersionUID = 1L;
    
    
    String mUrl;
    int mLevel;
    int mCrawlCount;
    int mRedirectCount;
    boolean mForceEscapedForm;
    
    public String getUrl() {
        return mUrl;
    }

    public int getLevel() {
        return mLevel;
    }
    @Override
    public boolean equals(Object obj) {
        // Compares against the other entry's URL, so level, counts and flags never affect
        // equality.
        if (obj instanceof QueueURL) {
            final QueueURL other = (QueueURL) obj;
            return mUrl.equals(other.getUrl());
        }
        return false;
    }
    @Override
    public String toString() {
        return "QueueURL [mEncodedUrl=" + mUrl + ", mCrawlDepth="
            + mLevel + ", mCrawlCount=" + mCrawlCount + ", mRedirectCount="
            + mRedirectCount + ", mForceEscapedForm=" + mForceEscapedForm + "]";
    }
    @Override
    public int hashCode() {
        return mUrl.hashCode();
    }
    
}
