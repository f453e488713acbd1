/*
 * Checks that a cancelled background filter search does not show its result after a newer filter.
 * Latches hold the first predicate inside the single-thread executor until the FX thread has
 * cancelled it. A second predicate is then set, and only the second filter's result is expected to
 * show.
 */
package uk.co.mivotor.utils.ui.javafx.collections.transformation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.collections.FXCollections;

import org.junit.jupiter.api.Test;

class FilteredListTest {

    @Test
    void cancelledSearchDoesNotComeBackOverTheNewerFilter() throws Exception {
        // Starts JavaFX, or skips the test when there is no display.
        SortedListTest.startToolkit();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        CountDownLatch started = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        CountDownLatch finished = new CountDownLatch(1);
        List<String> shown = new ArrayList<>();
        Platform.runLater(() -> {
            FilteredList<String> list = new FilteredList<>(executor, FXCollections.observableArrayList("apple", "banana"));
            // The first predicate blocks on release, so the search is still running when cancel is
            // called.
            list.setPredicate(s -> {
                started.countDown();
                await(release);
                return s.startsWith("a");
            }, null);
            await(started);
            list.cancel();
            release.countDown();
            try {
                // The executor has one thread, so this empty task runs only after the cancelled
                // search has left it.
                executor.submit(() -> { }).get(); // the cancelled search has stopped
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // The callback is set only once the cancelled search has stopped, so it records the
            // second search's result.
            list.setSearchFinishedCallback(() -> {
                shown.addAll(list);
                finished.countDown();
            });
            list.setPredicate(s -> s.startsWith("b"), null);
        });
        assertTrue(finished.await(10, TimeUnit.SECONDS), "the search never finished");
        // The pause gives any late result from the cancelled search time to reach shown before the
        // check.
        Thread.sleep(300);
        assertEquals(List.of("banana"), shown);
    }

    private static void await(CountDownLatch latch) {
        try {
            // The result of await is ignored; after 10 seconds the caller goes on either way.
            latch.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
