package seo.spider.columndata;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The comparators numeric columns sort by: cells a page has no value for (null) go to one end.
 */
class NullsIntegerComparatorTest {

    @SuppressWarnings("unchecked")
    @Test
    void emptyCellsSortBeforeOrAfterTheNumbers() {
        List<Integer> nullsFirst = new ArrayList<>(Arrays.asList(3, null, 1, null, 2));
        nullsFirst.sort(new NullsFirstIntegerComparator());
        assertEquals(Arrays.asList(null, null, 1, 2, 3), nullsFirst);

        List<Integer> nullsLast = new ArrayList<>(Arrays.asList(3, null, 1, null, 2));
        nullsLast.sort(new NullsLastIntegerComparator());
        assertEquals(Arrays.asList(1, 2, 3, null, null), nullsLast);
    }
}
