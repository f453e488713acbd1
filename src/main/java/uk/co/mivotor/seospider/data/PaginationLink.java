/*
 * An hreflang alternate of a page (from HTML, an HTTP header or a sitemap).
 */
package uk.co.mivotor.seospider.data;

public interface PaginationLink extends ExtendedLink {
}
