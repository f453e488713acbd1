/*
 * Supplies the pane shown beside a table, with its width as a percentage from 0 to 100, and
 * receives the selected items on every selection change.
 */
package uk.co.mivotor.seospider.ui.table;

import java.util.List;

import javafx.scene.Node;

public interface PreviewProvider<T> {

  void onSelectionChanged(List<T> selection);

  Node getPreviewNode();

  int getPreviewWidth();
}
