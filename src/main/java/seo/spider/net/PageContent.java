/*
 * A decoded page body: the text after charset conversion and the number of bytes read from the
 * (content-decoded) stream to get it.
 */
package seo.spider.net;

public class PageContent {
    private final String content;
    private final long bytesRead;

    public PageContent(String content, long bytesRead) {
        this.content = content;
        this.bytesRead = bytesRead;
    }

    public String getContent() {
        return content;
    }

    public long getBytesRead() {
        return bytesRead;
    }
}
