/*
 * Checks how SplashScreenProgressShower turns startup steps into progress notifications passed to
 * a consumer, here a list that records them. Creating the shower sends a first notification for
 * the initial mode: -1 for indeterminate, 0 for determinate. Each notifyProgress after that moves
 * progress forward by one step over the expected count, and progress is capped at 1.
 */
package uk.co.mivotor.utils.ui.components;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import javafx.application.Preloader;

import org.junit.jupiter.api.Test;

class SplashScreenProgressShowerTest {

    @Test
    void startupStepsFillTheSplashBar() {
        List<Preloader.PreloaderNotification> sent = new ArrayList<>();
        SplashScreenProgressShower shower = new SplashScreenProgressShower("Initialising components", sent::add,
                SplashScreenProgressShower.InitialMode.INDETERMINATE);
        shower.addExpectedProgressNotifications(4);
        shower.notifyProgress("EULA check");
        // A call with no message keeps the last message, which is why the final notification still
        // reads "EULA check".
        shower.notifyProgress();

        SplashScreen.ProgressNotification first = (SplashScreen.ProgressNotification) sent.get(0);
        assertEquals(-1.0, first.getProgress());
        assertEquals("Initialising components", first.getMessage());
        SplashScreen.ProgressNotification last = (SplashScreen.ProgressNotification) sent.get(sent.size() - 1);
        // Four steps expected and two reported gives 2 / 4 = 0.5.
        assertEquals(0.5, last.getProgress());
        assertEquals("EULA check", last.getMessage());
    }

    @Test
    void moreStepsThanExpectedStopAtFull() {
        List<Preloader.PreloaderNotification> sent = new ArrayList<>();
        SplashScreenProgressShower shower = new SplashScreenProgressShower("", sent::add,
                SplashScreenProgressShower.InitialMode.DETERMINATE);
        assertEquals(0.0, ((SplashScreen.ProgressNotification) sent.get(0)).getProgress());
        shower.addExpectedProgressNotifications(1);
        shower.notifyProgress("a");
        shower.notifyProgress("b");
        // One step expected but two reported: 2 / 1 would be 2.0, yet progress stops at 1.0.
        assertEquals(1.0, ((SplashScreen.ProgressNotification) sent.get(sent.size() - 1)).getProgress());
    }
}
