/*
 * Checks SortedList's static helpers and how it behaves with a comparator that throws.
 * insertionPoint puts a new item after every item that compares equal to it, and sort with a null
 * comparator keeps source order. The threaded test sets a throwing comparator through the order
 * property on the FX thread. It expects one finished sort, one comparator call and the items left
 * in source order. startToolkit is also used by FilteredListTest.
 */
package uk.co.mivotor.utils.ui.javafx.collections.transformation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javafx.application.Platform;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;

import org.junit.jupiter.api.Test;

class SortedListTest {

    @Test
    void addedItemGoesAfterItsEqualsInTheSortOrder() {
        Comparator<String> byLength = Comparator.comparingInt(String::length);
        List<String> sorted = List.of("a", "bb", "cc", "ddd");
        // "ee" has length 2, like "bb" and "cc", so it goes after both, at index 3.
        assertEquals(3, SortedList.insertionPoint(sorted, "ee", byLength));
        // An empty string is shorter than every item, so it goes first; "ffff" is longer than
        // every item, so it goes at the end, index 4.
        assertEquals(0, SortedList.insertionPoint(sorted, "", byLength));
        assertEquals(4, SortedList.insertionPoint(sorted, "ffff", byLength));
        // With no comparator every item counts as equal, so a new item goes at the end.
        assertEquals(4, SortedList.insertionPoint(sorted, "a", null));
    }

    @Test
    void sortWithoutComparatorKeepsSourceOrder() {
        assertEquals(List.of("b", "a"), SortedList.sort(List.of("b", "a"), null));
        assertEquals(List.of("a", "b"), SortedList.sort(List.of("b", "a"), Comparator.naturalOrder()));
    }

    @Test
    void sortWhoseComparatorThrowsEndsOnceAndKeepsTheOrder() throws Exception {
        startToolkit();
        AtomicInteger compares = new AtomicInteger();
        Comparator<String> broken = (a, b) -> {
            compares.incrementAndGet();
            throw new IllegalStateException("broken comparator");
        };
        // The list takes its comparator from this property, and setting it on the FX thread starts
        // the sort.
        SimpleObjectProperty<Comparator<? super String>> order = new SimpleObjectProperty<>();
        CountDownLatch finished = new CountDownLatch(1);
        List<List<String>> shown = new ArrayList<>();
        Platform.runLater(() -> {
            SortedList<String> list = new SortedList<>(Executors.newSingleThreadExecutor(),
                    FXCollections.observableArrayList("b", "a"), order);
            // The callback copies the list as it stands when the sort ends.
            list.setSortFinishedCallback(() -> {
                shown.add(new ArrayList<>(list));
                finished.countDown();
            });
            order.set(broken);
        });
        assertTrue(finished.await(10, TimeUnit.SECONDS), "the failed sort never finished");
        // The pause leaves time for a repeated sort, if one were started, to reach the comparator
        // before the count is checked.
        Thread.sleep(300);
        assertEquals(1, compares.get(), "the failed sort was run again");
        assertEquals(List.of(List.of("b", "a")), shown);
    }

    /** Starts the JavaFX toolkit once; skips the test where no display can be had. */
    static void startToolkit() {
        // Without a DISPLAY variable the test is skipped rather than failed.
        assumeTrue(System.getenv("DISPLAY") != null, "no display: run the tests under xvfb-run");
        try {
            // Platform.startup throws IllegalStateException if the toolkit has already started, as
            // it has when a second test calls this.
            Platform.startup(() -> { });
        } catch (IllegalStateException alreadyRunning) {
            // the toolkit is up already
        }
    }
}
