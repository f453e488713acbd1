package uk.co.mivotor.utils.utils;

/**
 * Sort order of a table column.
 */
public enum SortType {
    ASCENDING, DESCENDING, UNSORTED
}
