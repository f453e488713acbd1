/*
 * Pairs a display name with a predicate over table items for use in a filter drop-down. all()
 * creates a new option named "All" that accepts every item.
 */
package uk.co.mivotor.seospider.ui.table;

import java.util.function.Predicate;

import uk.co.mivotor.utils.functional.Predicates;

public class FilterOption<T> {
  private final String name;
  private final Predicate<T> predicate;

  public FilterOption(String name, Predicate<T> predicate) {
    this.name = name;
    this.predicate = predicate;
  }

  public String getName() { return name;}

  public Predicate<T> getPredicate() { return predicate; }

  public static <T> FilterOption<T> all() { return new FilterOption<>("All", Predicates.alwaysTrue()); }
}
