/*
 * Keeps named tasks in one shared registry and runs them from a single JVM shutdown-hook thread,
 * which is registered on the first add. Tasks run in reverse order of adding. A RuntimeException
 * from one task is logged and the rest still run.
 */
package uk.co.mivotor.utils.shutdown;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Runs named pieces of work when the program exits, most recently added first, each on its own
 * so that a failing one does not stop the others.
 */
public enum ShutdownHookManager {
    INSTANCE;

    private static final Logger LOGGER = LogManager.getLogger(ShutdownHookManager.class);

    private final List<Hook> mHooks = new ArrayList<>();
    /**
     * Stops the JVM hook being registered twice; it is read and set only under the lock in add.
     */
    private boolean mRegistered;

    private record Hook(Runnable work, String name) {
    }

    public synchronized void add(Runnable work, String name) {
        if (!mRegistered) {
            Runtime.getRuntime().addShutdownHook(new Thread(this::runAll, "ShutdownHookManager"));
            mRegistered = true;
        }
        mHooks.add(new Hook(work, name));
    }

    public synchronized void remove(String name) {
        // Removes every hook with this name, so duplicate names are all dropped.
        mHooks.removeIf(hook -> hook.name().equals(name));
    }

    void runAll() {
        List<Hook> hooks;
        // The list is copied and cleared under the lock and then run outside it, so the lock is
        // not held while hooks run and a second call finds nothing to run.
        synchronized (this) {
            hooks = new ArrayList<>(mHooks);
            mHooks.clear();
        }
        // Iterates backwards, so the hook added last runs first.
        for (int i = hooks.size() - 1; i >= 0; i--) {
            Hook hook = hooks.get(i);
            try {
                LOGGER.info("Running shutdown hook {}", hook.name());
                hook.work().run();
            } catch (RuntimeException e) {
                LOGGER.error("Shutdown hook {} failed", hook.name(), e);
            }
        }
    }
}
