/*
 * Orders Integer values ascending with null before any number, e.g. null, 1, 5; compare casts both
 * arguments to Integer, so other types throw ClassCastException.
 */
package seo.spider.columndata;

import java.util.Comparator;

/**
 * Sort with nulls first.
 */
public class NullsFirstIntegerComparator implements Comparator {

  public int compareNullsFirst(Integer s1, Integer s2) {
    if (s1 == null && s2 == null) {
      return 0;
    }
    if (s1 == null) {
      return -1;
    }
    if (s2 == null) {
      return 1;
    }
    return s1.compareTo(s2);
  }

  @Override
  public int compare(Object obj1, Object obj2) {
    return compareNullsFirst((Integer) obj1, (Integer) obj2);
  }
}
