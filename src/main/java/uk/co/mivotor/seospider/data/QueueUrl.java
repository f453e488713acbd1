/*
 * A URL waiting in the crawl queue: its encoded address, the root (display) address of the page
 * it was found from, the depth it was found at, how many times it has been crawled and redirected,
 * and whether it is to be fetched in its _escaped_fragment_ form. The depth can be lowered when
 * the URL is found again nearer the start.
 */
package uk.co.mivotor.seospider.data;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import uk.co.mivotor.seospider.storage.StorageContext;

public class QueueUrl {

    private static final long VERSION = 1L;

    private String url;
    private String rootUrl;
    private int crawlDepth;
    private final int crawlCount;
    private final int redirectCount;
    private final boolean forceEscapedForm;

    public QueueUrl(String url, String rootUrl, int crawlDepth, int crawlCount, int redirectCount, boolean forceEscapedForm) {
        this.url = url;
        this.rootUrl = rootUrl == null ? "" : rootUrl;
        this.crawlDepth = crawlDepth;
        this.crawlCount = crawlCount;
        this.redirectCount = redirectCount;
        this.forceEscapedForm = forceEscapedForm;
    }

    public QueueUrl(String url, String rootUrl, int crawlDepth) {
        this(url, rootUrl, crawlDepth, 0, 0, false);
    }

    public String getUrl() {
        return url;
    }

    public String getRootUrl() {
        return rootUrl;
    }

    public int getCrawlDepth() {
        return crawlDepth;
    }

    public void setCrawlDepth(int crawlDepth) {
        this.crawlDepth = crawlDepth;
    }

    public int getCrawlCount() {
        return crawlCount;
    }

    public int getRedirectCount() {
        return redirectCount;
    }

    public boolean getForceEscapedForm() {
        return forceEscapedForm;
    }

    public void transformStrings(StorageContext context) {
        url = context.normalize(url);
        rootUrl = context.normalize(rootUrl);
    }

    public void writeFields(ObjectOutputStream out) throws IOException {
        out.writeLong(VERSION);
        out.writeUTF(url);
        out.writeUTF(rootUrl);
        out.writeInt(crawlDepth);
        out.writeInt(crawlCount);
        out.writeInt(redirectCount);
        out.writeBoolean(forceEscapedForm);
    }

    public static QueueUrl readFields(ObjectInputStream in) throws IOException {
        in.readLong();
        String url = in.readUTF();
        String rootUrl = in.readUTF();
        int crawlDepth = in.readInt();
        int crawlCount = in.readInt();
        int redirectCount = in.readInt();
        boolean forceEscapedForm = in.readBoolean();
        return new QueueUrl(url, rootUrl, crawlDepth, crawlCount, redirectCount, forceEscapedForm);
    }

    @Override
    public String toString() {
        return "QueueUrl [mUrl=" + url + ", mRootUrl=" + rootUrl + ", mCrawlDepth=" + crawlDepth
                + ", mCrawlCount=" + crawlCount + ", mRedirectCount=" + redirectCount
                + ", mForceEscapedForm=" + forceEscapedForm + "]";
    }
}
