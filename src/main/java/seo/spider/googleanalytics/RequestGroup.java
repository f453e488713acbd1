/*
 * Sortable, serializable key that pairs a dimension string with a sort metric string. Equality
 * compares both fields and tolerates nulls. Ordering is by dimension first and, on a tie, by sort
 * metric, so ("ga:pagePath", "ga:users") sorts after ("ga:pagePath", "ga:sessions").
 */
package seo.spider.googleanalytics;

import java.io.Serializable;
import java.util.Objects;

public class RequestGroup implements Serializable, Comparable {

  private static final long serialVersionUID = 1L;
  private final String mDimension;
  private final String mSortMetric;

  public RequestGroup(String dimension, String sortMetric) {
    mDimension = dimension;
    mSortMetric = sortMetric;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    
    if (!(obj instanceof RequestGroup)) {
      return false;
    }
    
    RequestGroup other = (RequestGroup) obj;
    
    return (Objects.equals(mDimension, other.mDimension) && Objects.equals(mSortMetric,
        other.mSortMetric));
    
  }

  /**
   * Needs non-null fields on both objects, unlike equals, because it calls String.compareTo
   * directly.
   */
  public int compareByDimensionThenMetric(RequestGroup other) {

    int c = mDimension.compareTo(other.mDimension);
    if (c == 0) {
      c = mSortMetric.compareTo(other.mSortMetric);
    }
    return c;
  }

  
  @Override
  public int hashCode() {
    throw new UnsupportedOperationException();
  }

  @Override
  public String toString() {
    return "RequestGroup [mDimension=" + mDimension + ", mSortMetric=" + mSortMetric + "]";
  }

  /**
   * Raw Comparable, so a non-RequestGroup argument fails with ClassCastException at the cast.
   */
  @Override
  public int compareTo(Object o) {
    return compareByDimensionThenMetric((RequestGroup) o);
  }

}
