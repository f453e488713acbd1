/*
 * Lets the toolbar's search field read the table's column preferences and save the current search
 * text together with the list of checked column names.
 */
package uk.co.mivotor.seospider.ui.table;

import java.util.List;

import uk.co.mivotor.utils.ui.javafx.util.ColumnPrefsAccess;
import uk.co.mivotor.utils.ui.javafx.util.ColumnPrefsGetter;

public interface ColumnPrefsSource {

  List<? extends ColumnPrefsGetter> getColumnPrefs();

  ColumnPrefsAccess getPrefsAccess();

  void savePrefs(final String searchString, final List<String> visibleColumns);

}
