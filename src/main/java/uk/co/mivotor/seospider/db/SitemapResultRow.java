/*
 * Holds one row read back from sitemap_results: the sitemap url it belongs to and the rebuilt
 * hreflang link, with the stored path-type number turned back into a LinkPathType.
 */
package uk.co.mivotor.seospider.db;

import uk.co.mivotor.seospider.data.EncodedUrl;
import uk.co.mivotor.seospider.data.HreflangSitemapLink;
import uk.co.mivotor.seospider.data.LinkPathType;
import uk.co.mivotor.utils.string.SfToStringBuilder;

final class SitemapResultRow {

  final String sitemapUrl;
  final HreflangSitemapLink link;

  SitemapResultRow(String sitemapUrl,
      String hrefLang,
      String src,
      String dst,
      int pathType,
      String path,
      String pathPosition
  ) {
    this.sitemapUrl = sitemapUrl;
    // pathType is an index into LinkPathType.values(), so a stored number outside that range
    // throws ArrayIndexOutOfBoundsException here.
    this.link = new HreflangSitemapLink(hrefLang, src,
        new EncodedUrl(dst, LinkPathType.values()[pathType]),
        path, pathPosition);
  }

  @Override
  public String toString() {
    return new SfToStringBuilder("SerialisedData", this)
        .append("mEncodedSitemapUrl", sitemapUrl)
        .append("mSitemapHreflangLink", link)
        .toString();
  }
}
