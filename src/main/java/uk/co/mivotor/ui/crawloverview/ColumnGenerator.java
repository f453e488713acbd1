/*
 * Contract for producing the tree table columns of site structure items from combined per-key
 * counts and the table's selection model.
 */
package uk.co.mivotor.ui.crawloverview;

import java.util.List;
import java.util.Map;

import javafx.scene.control.TreeTableColumn;

import seo.spider.ui.SiteStructureItem;

import uk.co.mivotor.utils.ui.table.TreeTableSelectionModel;

interface ColumnGenerator {

  List<TreeTableColumn<SiteStructureItem, ?>> generate(Map<String, Integer> combinedCounts,
      TreeTableSelectionModel<SiteStructureItem> selectionModel);
}
