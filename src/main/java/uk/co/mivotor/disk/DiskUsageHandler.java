/*
 * Passes disk usage events to a delegate listener on the given executor, so the delegate's work
 * does not run on the reporting thread.
 */
package uk.co.mivotor.disk;

import java.util.concurrent.ExecutorService;

public class DiskUsageHandler implements DiskUsageListener {

  private final ExecutorService executor;
  private final DiskUsageListener delegate;

  public DiskUsageHandler(ExecutorService executor, DiskUsageListener delegate) {
    this.executor = executor;
    this.delegate = delegate;
  }

  @Override
  public void report(DiskUsageEvent event) {
    executor.execute(() -> delegate.report(event));
  }
}
