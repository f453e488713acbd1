/*
 * Collects optional toolbar settings for ToolbarTableWrapper, which reads these package-private
 * fields directly. A field left null means the matching control is left out. Each setter returns
 * this for chaining, and calling one twice keeps the last value.
 */
package uk.co.mivotor.seospider.ui.table;

import java.util.List;
import java.util.function.Consumer;

import uk.co.mivotor.utils.functional.Callback;

public class ToolbarBuilder<T> {

  final TableWrapper<T> wrapped;

  String label = null;

  ColumnPrefsSource columnPrefs = null;

  List<FilterOption<T>> filters = null;

  Consumer<FilterOption<T>> filterListener = null;

  Callback exportAction = null;

  ToolbarBuilder(TableWrapper<T> wrapped) {
    this.wrapped = wrapped;
  }

  public ToolbarTableWrapper<T> build() {
    return new ToolbarTableWrapper<>(this);
  }

  public ToolbarBuilder<T> withLabel(final String label) {
    this.label = label;
    return this;
  }

  public ToolbarBuilder<T> withColumnPrefs(final ColumnPrefsSource columnPrefs) {
    this.columnPrefs = columnPrefs;
    return this;
  }

  /**
   * Filters and their listener are stored together. The wrapper checks only the filter list for
   * null and calls the listener whenever an option is chosen.
   */
  public ToolbarBuilder<T> withFilters(final List<FilterOption<T>> filters, final Consumer<FilterOption<T>> filterListener) {
    this.filters = filters;
    this.filterListener = filterListener;
    return this;
  }

  public ToolbarBuilder<T> withExportAction(final Callback exportAction) {
    this.exportAction = exportAction;
    return this;
  }
}
