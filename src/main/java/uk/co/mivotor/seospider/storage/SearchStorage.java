package uk.co.mivotor.seospider.storage;

import seo.spider.results.LinkEntries;

/**
 * The read side of the links a crawl holds, by the address of the page they sit on: what a search
 * through the crawl's links looks at.
 */
public interface SearchStorage
{
    /**
     * @return the links on the page with this encoded address, empty when the crawl holds no such
     *         page
     */
    LinkEntries get(String encodedUrl);
}
