/*
 * Matches pages that are indexable, return a 2xx status and are HTML, the same three conditions
 * HreflangSeoElement applies to a UrlRecord.
 */
package seo.spider.seoelements;

import seo.spider.spider.ContentTypeChecks;

import uk.co.mivotor.seospider.data.HttpStatusChecks;
import uk.co.mivotor.seospider.data.PageData;

public class InternalHtmlPageFilter implements SeoElementFilter {

    @Override
    public boolean matchesPage(PageData page) {
        return isInternalHtmlWith2xx(page);
    }

    @Override
    public String getName() {
        return "Internal HTML pages with 2xx response";
    }

    /**
     * Static, so callers can test a page without an instance.
     */
    public static boolean isInternalHtmlWith2xx(PageData page) {
        return page.isInternal() && HttpStatusChecks.statusClass(page) == 2 && ContentTypeChecks.isHtml(page);
    }
}
