/*
 * Samples heap usage as a percentage, treats any drop since the previous sample as a garbage
 * collection, and keeps the last ten post-collection readings. start creates a single-thread
 * scheduler and runs one sample straight away; later samples happen only when scheduleSample is
 * called, so the caller drives the pace. Each sample updates the peaks, appends a CSV row when
 * trace logging is on, and sends the listener an event with the rolling average, the
 * post-collection peak and a copy of the history. stop shuts the scheduler down and closes the CSV
 * file.
 */
package seo.spider.util.memory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Queue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.commons.collections4.queue.CircularFifoQueue;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.util.AppPaths;

import uk.co.mivotor.utils.threading.NamedThreadFactory;
import uk.co.mivotor.utils.utils.MemUsage;

/**
 * Memory monitor that keeps a history of the memory usage read after each
 * detected garbage collection.
 * 
 */
public class MemoryUsage {

  private static final Logger logger = LogManager.getLogger(MemoryUsage.class);

  /**
   * Called on the MemoryMonitor scheduler thread, once per sample.
   */
  private final MemoryListener listener;
  private ScheduledExecutorService scheduler;
  private int gcCurrentMemUsage = 0;
  /**
   * The previous sample's reading; a lower current reading is what marks a collection.
   */
  private int gcLastReadMemUsage = 0;
  private int gcPeakUsage = 0;
  private int peakMemUsage = 0;
  /**
   * Holds at most 10 readings and evicts the oldest when full. reset does not clear it, so history
   * carries over a stop and start.
   */
  private Queue<Integer> gcUsageHistory = new CircularFifoQueue<>(10);
  /**
   * Shared between the scheduler thread and stop, so every access is inside synchronized(this).
   */
  private PrintWriter statsWriter;
  private int tickCount = 0;

  public MemoryUsage(MemoryListener listener) {
    this.listener = listener;
  }

  /**
   * Starts the scheduled task that computes memory usage.
   */
  public void start() {
    if (scheduler == null) {
      reset();
      scheduler = Executors
        .newScheduledThreadPool(1, new NamedThreadFactory("MemoryMonitor"));
      // A zero delay runs the first sample immediately on the scheduler thread.
      scheduler.schedule(this::sample, 0, TimeUnit.MILLISECONDS);
    }
    // The CSV file is opened only if trace logging is enabled at the moment start is called.
    if (logger.isTraceEnabled()) {
      openStatsWriter();
    }
  }

  /**
   * Schedules a sample in 500ms
   */
  public void scheduleSample() {
    if (scheduler != null) {
      // Each call queues exactly one sample 500 ms later. Calls made before start or after stop
      // are ignored.
      scheduler.schedule(this::sample, 500, TimeUnit.MILLISECONDS);
    }
  }

  /**
   * Stops the scheduled task that computes memory usage.
   */
  public void stop() {
    if (scheduler != null) {
      // shutdownNow cancels queued samples. Clearing the field lets a later start build a new
      // scheduler.
      scheduler.shutdownNow();
      scheduler = null;
    }
    // shutdownNow does not wait for a sample already running, so the lock keeps the writer from
    // being closed in the middle of a println.
    synchronized (this) {
      if (statsWriter != null) {
        statsWriter.flush();
        statsWriter.close();
        statsWriter = null;
      }
    }
  }

  @Override
  public String toString() {
    return "MemoryMonitor [" + "mGcCurrentMemoryUsage=" + gcCurrentMemUsage
      + "%, mGcLastReadMemUsage=" + gcLastReadMemUsage + "%, mGcPeakUsage="
      + gcPeakUsage + "%, mPeakUsage=" + peakMemUsage + "%]";
  }

  private void reset() {
    // Peaks and tick count go back to zero, but the history queue keeps its readings.
    gcCurrentMemUsage = 0;
    gcLastReadMemUsage = 0;
    gcPeakUsage = 0;
    peakMemUsage = 0;
    tickCount = 0;
  }

  /**
   * Takes a memory utilization sample and updates statistics accordingly.
   */
  private void sample() {
    final int currentMemUsage = MemUsage.getPercentMemUsage();
    peakMemUsage = Math.max(peakMemUsage, currentMemUsage);
    final boolean hasGarbageCollected =
      currentMemUsage < gcLastReadMemUsage;
    if (hasGarbageCollected) {
      // we have done a GC
      gcCurrentMemUsage = currentMemUsage;
      gcPeakUsage = Math.max(gcPeakUsage, currentMemUsage);
      gcUsageHistory.add(gcCurrentMemUsage);
    }
    int averageMemUsage = averageMemUsage();
    logger.debug(() -> "currentMemUsage: " + currentMemUsage + "%"
      + " , mPeakUsage: " + peakMemUsage + "%, hasGarbageCollected: "
      + hasGarbageCollected + ", averageMemUsage:" + averageMemUsage
      + "%, mGcLastReadMemUsage:" + gcLastReadMemUsage + "%, mGcPeakUsage: "
      + gcPeakUsage + "%, mGcCurrentMemUsageHistory: "
      + gcUsageHistory);
    // Updated after the debug log, so that log line shows the previous reading, not the current
    // one.
    gcLastReadMemUsage = currentMemUsage;
    synchronized (this) {
      if (statsWriter != null) {
        // tickCount advances only when a row is written, so rows are numbered 0, 1, 2 and so on.
        statsWriter.println(tickCount++ + "," + currentMemUsage + ","
          + peakMemUsage + "," + averageMemUsage + "," + gcPeakUsage + ","
          + hasGarbageCollected);
      }
    }
    // The history is copied, so later additions to the queue do not change an event already
    // delivered.
    listener.onMemoryUsage(new MemoryUsageEvent(averageMemUsage, gcPeakUsage,
      new ArrayList<>(gcUsageHistory)));
  }

  /**
   * @return Average memory usage in last 10 GC cyles.
   */
  private int averageMemUsage() {
    // Example: history [40, 55, 60] averages 51.67 and rounds to 52. An empty history gives 0.
    return (int) Math
      .round(gcUsageHistory.stream().mapToDouble(x -> x).average().orElse(0));
  }

  private void openStatsWriter() {
    // FileOutputStream opened without append replaces any earlier mem_stats.csv in the data
    // directory.
    final String statsPath = AppPaths.getDefaultDatabasePath() + File.separator
      + "mem_stats.csv";
    try {
      statsWriter = new PrintWriter(new OutputStreamWriter(
        new BufferedOutputStream(new FileOutputStream(new File(statsPath)))));
      statsWriter
        .println("tick,current,peak,gcAvg,gcPeak,hasGarbageCollected");
    } catch (FileNotFoundException e) {
      // The writer stays null, so sampling continues without CSV output.
      logger.error(() -> "Failed to create csv stats writer " + e,e);
    }
  }

}
