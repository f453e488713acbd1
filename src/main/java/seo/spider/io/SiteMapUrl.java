/*
 * Holds one sitemap url entry together with the image locations and hreflang alternate links found
 * inside it, in the order they were added. The reader fills it through addImage and addHreflang,
 * and the getters return the live lists, not copies.
 */
package seo.spider.io;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.poi.ss.formula.eval.NotImplementedException;

import uk.co.mivotor.seospider.data.HreflangSitemapLink;

/**
 * A url and its hreflang tags
 */
public class SiteMapUrl extends SiteMapEntry {
  private final List<HreflangSitemapLink> hreflangs = new ArrayList<>();
  private final List<String> images = new ArrayList<>();

  public SiteMapUrl() {
  }

  public void addImage(String imageUrl) {
    images.add(imageUrl);
  }

  public List<String> getImages() {
    return images;
  }

  public void addHreflang(HreflangSitemapLink hreflang) {
    hreflangs.add(hreflang);
  }

  public List<HreflangSitemapLink> getHreflangs() {
    return hreflangs;
  }

  /**
   * Throws on every call, so instances must not be put in hash-based sets or used as map keys,
   * even though equals is overridden.
   */
  @SuppressWarnings("java:S2301")
  @Override
  public int hashCode() {
    throw new NotImplementedException("hashCode should not be called for SiteMapUrl");
  }

  @Override
  public boolean equals(Object o) {
    boolean result;
    if (this == o) {
      result = true;
    } else if (o instanceof SiteMapUrl) {
      SiteMapUrl that = (SiteMapUrl) o;
      // Equal only when the inherited fields match and both lists hold equal elements in the same
      // order.
      result = super.equals(that) &&
              java.util.Objects.equals(images, that.images) &&
              java.util.Objects.equals(hreflangs, that.hreflangs);
    } else {
      result = false;
    }
    return result;
  }

  @Override
  public String toString() {
    return "SiteMapUrl [" + super.toString() +
            ", mImages=" + images +
            ", mHreflangs=" + hreflangs + "]";
  }
}
