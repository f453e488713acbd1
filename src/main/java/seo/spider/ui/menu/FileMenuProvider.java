/*
 * Contract for a file menu: load a given file, build its Menu, and receive crawl-state and
 * recent-item events.
 */
package seo.spider.ui.menu;

import java.io.File;

import javafx.scene.control.Menu;

import seo.spider.ui.CrawlStateListener;
import seo.spider.ui.RecentItemsListener;

public interface FileMenuProvider extends CrawlStateListener, RecentItemsListener {

  void loadFile(File file);

  Menu createMenu();
}
