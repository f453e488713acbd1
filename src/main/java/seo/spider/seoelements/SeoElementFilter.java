/*
 * Contract for a named test applied to one page's data.
 */
package seo.spider.seoelements;

import uk.co.mivotor.seospider.data.PageData;

public interface SeoElementFilter {
    boolean matchesPage(PageData pageData);
    String getName();
}
