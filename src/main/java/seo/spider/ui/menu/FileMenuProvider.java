package seo.spider.ui.menu;

import java.io.File;

import javafx.scene.control.Menu;

import seo.spider.ui.CrawlStateListener;
import seo.spider.ui.ListChangeListener2;

public interface FileMenuProvider extends CrawlStateListener, ListChangeListener2 {

  void loadFile(File file);

  Menu createMenu();
}
