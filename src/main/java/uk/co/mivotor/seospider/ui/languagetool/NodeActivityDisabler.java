package uk.co.mivotor.seospider.ui.languagetool;

import javafx.scene.Node;

import seo.spider.ui.CrawlSettings;
import seo.spider.ui.CrawlStateListener;
import seo.spider.ui.SpiderActivity;

/**
 * Disables the supplied node at the start of any overall crawl activity, to prevent interactions, and re-enables it at
 * the end.
 *
 */
class NodeActivityDisabler implements CrawlStateListener {

  /** Node affected by status monitoring. */
  private final Node target;


  /**
   * Construct the disabler.
   *
   * @param target to be monitored, and disabled or enabled.
   */
  NodeActivityDisabler(Node target) { this.target = target; }


  /**
   * Disable the node when the supplied activity starts.
   *
   * @param activity about to start.
   */
  @Override
  public void setActivity(final SpiderActivity activity) { target.setDisable(true); }


  /** Enable the node at the end of any activity. */
  @Override
  public void refresh() { target.setDisable(false); }


  /** {@inheritDoc} */
  @Override
  public void exportResults() {}


  /** {@inheritDoc} */
  @Override
  public void applyFilters() {}


  /** {@inheritDoc} */
  @Override
  public void setCrawlState(CrawlSettings crawlSettings) {}


  /** {@inheritDoc} */
  @Override
  public void clearFilters() {}

}
