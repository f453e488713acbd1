package seo.spider.sitemap;

import java.util.Optional;

public interface SiteMapSource<T> extends AutoCloseable
{
    /**
     * @return the next entry, empty once the file is read to the end
     */
    Optional<T> readNext();
}
