/*
 * Starts a JxBrowser Chromium engine with one retry. The first
 * ChromiumProcessStartupFailureException is logged and followed by a half-second pause, and a
 * second failure propagates to the caller.
 */
package uk.co.mivotor.jxbrowser;

import com.google.common.util.concurrent.Uninterruptibles;
import com.teamdev.jxbrowser.engine.ChromiumProcessStartupFailureException;
import com.teamdev.jxbrowser.engine.Engine;
import com.teamdev.jxbrowser.engine.EngineOptions;

import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Factory utility class for creating {@link Engine} instances.
 */
public final class EngineFactory {
  private EngineFactory() {
    // Disallow construction
  }

  private static final Logger logger = LogManager.getLogger(EngineFactory.class);

  /**
   * Creates a new Engine, retrying once after half a second if a failure occurs
   *
   * @throws ChromiumProcessStartupFailureException if any issues occur twice in succession
   * @return the newly created Engine
   */
  public static Engine createEngine(final EngineOptions engineOptions) {
    try {
      return Engine.newInstance(engineOptions);
    } catch (final ChromiumProcessStartupFailureException e) {
      logger.warn(() -> "Failed to create new Engine, retrying in half a second " + e, e);
      // Guava's uninterruptible sleep keeps pausing through interrupts and then restores the
      // thread's interrupt status, so the retry always happens after the full delay.
      Uninterruptibles.sleepUninterruptibly(500L, TimeUnit.MILLISECONDS);
      // Any failure here is not caught, so the caller sees the second exception, not the first.
      return Engine.newInstance(engineOptions);
    }
  }
}
