/*
 * Reads the selection of a crawl tree table and answers the questions that drive the dialog
 * buttons: how many items are selected, whether they are crawl nodes, and whether comparison is
 * allowed.
 */
package uk.co.mivotor.ui.crawls;

import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javafx.scene.control.TreeItem;

import seo.spider.ui.SpiderMode;

public class TreeSelections {
  public static List<TreeItem<CrawlNode>> getSelectedCrawls(CrawlTreePane treePane) {
    // Null entries are dropped, so counts include only real items.
    return treePane.getTable().getSelectionModel().getSelectedItems().stream()
        .filter(Objects::nonNull).collect(Collectors.toList());
  }

  public static TreeItem<CrawlNode> getSelectedItem(CrawlTreePane treePane) {
    return treePane.getTable().getSelectionModel().getSelectedItem();
  }

  public static boolean isSingleProjectSelected(CrawlTreePane treePane) {
    // True only when exactly one item is selected and its node is a crawl.
    return getSelectedCrawls(treePane).size() == 1 && getSelectedItem(treePane).getValue().isCrawl();
  }

  public static boolean isSingleSelected(CrawlTreePane treePane) {
    return getSelectedCrawls(treePane).size() == 1;
  }

  static boolean allSelectedAreProjects(CrawlTreePane treePane) {
    List<TreeItem<CrawlNode>> selection = getSelectedCrawls(treePane);
    // An empty selection returns false, rather than the true that allMatch gives on an empty
    // stream.
    return !selection.isEmpty() &&
        selection.stream().map(TreeItem::getValue).allMatch(CrawlNode::isCrawl);
  }

  // Comparison is currently always reported as unavailable.
  public static boolean isValidComparison(List<CrawlNode> selection) {
    Predicate<CrawlNode> isValidCrawlDiff = c -> c.isCrawl() && c.getCrawl().getSpiderMode() != SpiderMode.CRAWL_DIFF;
        if (selection.size() == 2 && selection.stream().allMatch(isValidCrawlDiff)) {

        }

    return false;
  }

  public static boolean isComparisonEnabled(CrawlTreePane treePane) {
    // Unwraps node values from the selected tree items before the check.
    return isValidComparison(getSelectedCrawls(treePane)
        .stream()
        .map(TreeItem::getValue)
        .collect(Collectors.toList()));
  }
}
