package uk.co.mivotor.utils.ui.javafx.collections.transformation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Comparator;
import java.util.List;

import org.junit.jupiter.api.Test;

class SortedListTest {

    @Test
    void addedItemGoesAfterItsEqualsInTheSortOrder() {
        Comparator<String> byLength = Comparator.comparingInt(String::length);
        List<String> sorted = List.of("a", "bb", "cc", "ddd");
        assertEquals(3, SortedList.insertionPoint(sorted, "ee", byLength));
        assertEquals(0, SortedList.insertionPoint(sorted, "", byLength));
        assertEquals(4, SortedList.insertionPoint(sorted, "ffff", byLength));
        assertEquals(4, SortedList.insertionPoint(sorted, "a", null));
    }

    @Test
    void sortWithoutComparatorKeepsSourceOrder() {
        assertEquals(List.of("b", "a"), SortedList.sort(List.of("b", "a"), null));
        assertEquals(List.of("a", "b"), SortedList.sort(List.of("b", "a"), Comparator.naturalOrder()));
    }
}
