package uk.co.mivotor.utils.ui.components;

import java.util.function.Consumer;

import javafx.application.Preloader;

/**
 * Reports start up steps to the splash: each notification is one step more of those expected, so
 * the bar fills as the steps pass. Until steps are expected the bar shows no fraction (indeterminate
 * mode) or an empty bar (determinate mode).
 */
public class SplashScreenProgressShower {

    /** How the bar starts. */
    public enum InitialMode {
        INDETERMINATE,
        DETERMINATE
    }

    private final Consumer<Preloader.PreloaderNotification> notifier;
    private final InitialMode initialMode;
    private long expected;
    private long done;
    private String lastMessage;

    public SplashScreenProgressShower(String initialMessage, Consumer<Preloader.PreloaderNotification> notifier,
                                      InitialMode initialMode) {
        this.notifier = notifier;
        this.initialMode = initialMode;
        this.lastMessage = initialMessage;
        send();
    }

    public void addExpectedProgressNotifications(long count) {
        synchronized (this) {
            expected += count;
        }
        send();
    }

    /** One step done, with what happens now. */
    public void notifyProgress(String message) {
        synchronized (this) {
            lastMessage = message;
            done++;
        }
        send();
    }

    /** One step done, the message unchanged. */
    public void notifyProgress() {
        synchronized (this) {
            done++;
        }
        send();
    }

    synchronized double fraction() {
        if (expected <= 0) {
            return initialMode == InitialMode.INDETERMINATE ? -1.0 : 0.0;
        }
        return Math.min(1.0, (double) done / expected);
    }

    /** Sends outside the lock: the splash is updated on the JavaFX thread, which may be waited for. */
    private void send() {
        SplashScreen.ProgressNotification notification;
        synchronized (this) {
            notification = new SplashScreen.ProgressNotification(fraction(), lastMessage);
        }
        notifier.accept(notification);
    }
}
