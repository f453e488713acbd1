package uk.co.mivotor.seospider;

import java.util.List;

import uk.co.mivotor.seospider.cli.DeferredOption;
import uk.co.mivotor.utils.app.StartupException;

/**
 * The two start-up steps of one API option: both receive the option's values, and are applied
 * later in the order the caller decides.
 */
final class CompositeHandler {

  private final DeferredOption<List<String>, StartupException> first;
  private final DeferredOption<List<String>, StartupException> second;

  private CompositeHandler(DeferredOption<List<String>, StartupException> first,
      DeferredOption<List<String>, StartupException> second) {
    this.first = first;
    this.second = second;
  }

  static CompositeHandler of(DeferredOption<List<String>, StartupException> first,
      DeferredOption<List<String>, StartupException> second) {
    return new CompositeHandler(first, second);
  }

  /** Gives the option's values to both steps. */
  void accept(List<String> values) {
    first.setValue(values);
    second.setValue(values);
  }

  DeferredOption<List<String>, StartupException> getFirst() {
    return first;
  }

  DeferredOption<List<String>, StartupException> getSecond() {
    return second;
  }
}
