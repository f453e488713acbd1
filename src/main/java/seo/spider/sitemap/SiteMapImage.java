/*
 * One image entry of an XML sitemap page: the image's address (image:loc) and its title
 * (image:title), taken from the alt or link text.
 */
package seo.spider.sitemap;

public class SiteMapImage {
    private final String url;
    private final String title;

    public SiteMapImage(String url, String title) {
        this.url = url;
        this.title = title == null ? "" : title;
    }

    public String getUrl() {
        return url;
    }

    public String getLoc() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "SiteMapImage [mUrl=" + url + ", mTitle=" + title + "]";
    }
}
