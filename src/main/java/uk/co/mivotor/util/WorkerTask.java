package uk.co.mivotor.util;

/**
 * Lambda interface for tasks run by MultiThreadedWorker
 */
public interface WorkerTask {
    public void run();
}
