/*
 * Counts how often each distinct cookie appears across the internal pages and writes one row per
 * distinct cookie with its count. writeContent first fills cookieCounts by walking the pages, then
 * writes the headings and the map's entries. The map is a TreeMap keyed by CookieKey, so identical
 * cookies from different pages merge into one entry. Rows come out sorted by name, source, domain,
 * expiry, secure and httpOnly.
 */
package seo.spider.reports;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import seo.spider.seoelements.InternalElement;
import uk.co.mivotor.seospider.cookies.CookieParser;
import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.data.cookies.Cookie;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.gridfilewriter.GridFileWriter;

public class CookiesReport extends ReportExportTask {

    /**
     * The column order must match the order of values written in writeCookieTable.
     */
    private static final List<String> COLUMN_HEADINGS = List.of(
            UiStrings.getCookiesDetailsColumnName(),
            UiStrings.getCookiesDetailsColumnType(),
            UiStrings.getCookiesDetailsColumnDomain(),
            UiStrings.getCookiesDetailsColumnExpirationTime(),
            "Secure",// Get from UiStrings?
            "HttpOnly",// Get from UiStrings?
            UiStrings.getOccurrences());
    private final ResultsReport results;
    private final Map<CookieKey, Integer> cookieCounts = new TreeMap<>();

    CookiesReport(ResultsReport report) {
        super(UiStrings.getMenuReportCookiesSummary(), report);
        this.results = report;
    }

    @Override
    protected void writeContent(GridFileWriter writer) {
        collectCookies(writer);
        writeCookieTable(writer, cookieCounts);
    }

    private static void writeCookieTable(GridFileWriter writer, Map<CookieKey, Integer> cookieCounts) {
        writer.writeColumnHeadings(COLUMN_HEADINGS);
        for (var entry : cookieCounts.entrySet()) {
            var key = entry.getKey();
            writer.writeValueLine(List.of(
                    key.name,
                    key.sourceName,
                    key.domain,
                    key.expiry,
                    key.secure,
                    key.httpOnly,
                    entry.getValue()
                    ));
        }
    }

    private void collectCookies(GridFileWriter writer) {
        for (PageData page : results.getResults().getElementFilter(InternalElement.INTERNAL_NAME, InternalElement.ALL_FILTER)) {
            var cookies = page.getCookies().getCookies();
            cookies.forEach(cookie -> countCookie(cookie, cookieCounts));
            // Cancellation is checked once per page, after that page's cookies are counted.
            checkCancelled(writer);
        }
    }

    private static void countCookie(Cookie cookie, Map<CookieKey, Integer> cookieCounts) {
        // A missing domain becomes an empty string, so cookies without a domain share keys and
        // sort before any named domain. The flags become "true" or "false", so "false" sorts
        // first.
        var key = new CookieKey(
                cookie.getName(),
                cookie.getSource().getName(),
                Objects.requireNonNullElse(cookie.getDomain(), ""),
                CookieParser.formatDuration(cookie.getExpirationTime()),
                Boolean.toString(cookie.isSecure()),
                Boolean.toString(cookie.isHttpOnly()));
        // The first sighting stores 1 and each later one adds 1, so a cookie seen on three pages
        // ends with 3.
        cookieCounts.compute(key, (k, v) -> v == null ? 1 : v + 1);
    }
}
