package seo.spider.sitemap;

public interface SiteMapSource<T> extends AutoCloseable
{
}
