package uk.co.mivotor.util;

/**
 * Lambda interface for tasks run by MultiThreadedWorker
 */
public interface Task2 {
    public void run();
}
