/*
 * Tree table view that clears its selection before each sort, including the sort at the end of
 * population.
 */
package uk.co.mivotor.ui.crawls;

import javafx.scene.control.TreeTableView;

class ResettingTreeTableView<T> extends TreeTableView<T> {

  final CrawlTreePane owner;

  ResettingTreeTableView(CrawlTreePane treePane) {
    owner = treePane;
  }

  @Override
  public void sort() {
    getSelectionModel().clearSelection();
    super.sort();
  }

}
