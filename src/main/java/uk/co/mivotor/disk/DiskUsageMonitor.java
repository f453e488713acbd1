/*
 * Measures a directory at a fixed interval and hands the result to a listener. start creates one
 * named scheduler thread on first use, then runs checkDisk at once and every five seconds after
 * that. stop shuts the scheduler down and clears it, so a later start builds a new one.
 */
package uk.co.mivotor.disk;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import uk.co.mivotor.utils.io.SFFileUtils;
import uk.co.mivotor.utils.threading.NamedThreadFactory;

public class DiskUsageMonitor {

  private final DiskUsageListener listener;
  private final File directory;

  private ScheduledExecutorService scheduler;

  public DiskUsageMonitor(DiskUsageListener listener, String directory) {
    this.listener = listener;
    this.directory = new File(directory);
  }

  public void start() {
    if (scheduler == null) {
      scheduler = Executors.newScheduledThreadPool(1, new NamedThreadFactory("DiskMonitor"));
    }

    scheduler.scheduleAtFixedRate(this::checkDisk, 0, 5, TimeUnit.SECONDS);
  }

  public void stop() {
    if (scheduler != null) {
      scheduler.shutdown();
      scheduler = null;
    }
  }

  void checkDisk() {
    // Pairs the directory size, as SFFileUtils.getSize computes it, with the usable space left on
    // the directory's file system.
    DiskUsageEvent event = new DiskUsageEvent(SFFileUtils.getSize(directory), directory.getUsableSpace());
    listener.report(event);
  }

}
