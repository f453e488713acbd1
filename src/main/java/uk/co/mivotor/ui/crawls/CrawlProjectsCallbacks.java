/*
 * Callback pair for reacting to a confirm or a cancel action.
 */
package uk.co.mivotor.ui.crawls;

public interface CrawlProjectsCallbacks {
  void onConfirm();
  void onCancel();
}
