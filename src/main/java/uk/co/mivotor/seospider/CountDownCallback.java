package uk.co.mivotor.seospider;

import java.util.concurrent.CountDownLatch;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.spider.SettingListener;

/**
 * Counts the latch down on each flag an API source raises while connecting (its own named flag,
 * then the general one), so the connection check can wait for the connection to settle. A refused
 * connection raises no flag: the connector's result callback releases the wait instead.
 */
class CountDownCallback implements SettingListener {
  private static final Logger logger = LogManager.getLogger(CountDownCallback.class);

  private final ApiConnectors owner;
  private final CountDownLatch latch;

  CountDownCallback(ApiConnectors owner, CountDownLatch latch) {
    this.owner = owner;
    this.latch = latch;
  }

  /** Ends the wait: the connection attempt has had its answer. */
  void release() {
    while (latch.getCount() > 0) {
      latch.countDown();
    }
  }

  @Override
  public void onFlag(boolean b) {
    logger.debug("{}: connection flag {}", owner.getClass().getSimpleName(), b);
    latch.countDown();
  }

  @Override
  public void onNamedFlag(String key, boolean b) {
    logger.debug("{}: connection flag {} for {}", owner.getClass().getSimpleName(), b, key);
    latch.countDown();
  }
}
