/*
 * Orders Integer values ascending with null after every number, e.g. 1, 5, null; compare casts
 * both arguments to Integer, so other types throw ClassCastException.
 */
package seo.spider.columndata;

import java.util.Comparator;

/**
 * Sort with nulls last.
 */
public class NullsLastIntegerComparator implements Comparator {

  public int compareNullsLast(Integer s1, Integer s2) {
    if (s1 == null && s2 == null) {
      return 0;
    }
    if (s1 == null) {
      return 1;
    }
    if (s2 == null) {
      return -1;
    }
    return s1.compareTo(s2);
  }

  @Override
  public int compare(Object obj1, Object obj2) {
    return compareNullsLast((Integer) obj1, (Integer) obj2);
  }
}
