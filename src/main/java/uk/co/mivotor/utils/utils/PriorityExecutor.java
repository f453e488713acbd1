package uk.co.mivotor.utils.utils;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import uk.co.mivotor.utils.threading.NamedThreadFactory;

/**
 * Runs tasks one at a time on one thread, the waiting task of highest priority first (plain
 * tasks have priority 0).
 */
public class PriorityExecutor extends ThreadPoolExecutor {

    public PriorityExecutor(String name) {
        super(1, 1, 0L, TimeUnit.MILLISECONDS, new PriorityBlockingQueue<>(), new NamedThreadFactory(name));
    }

    @Override
    public void execute(Runnable command) {
        super.execute(command instanceof PriorityRunnable ? command : new PriorityRunnable(command, 0));
    }
}
