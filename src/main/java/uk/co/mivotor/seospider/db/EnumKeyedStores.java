/*
 * Holds one store per enum constant, each built by the given factory on a shared connection, and
 * passes table creation and reset on to every store.
 */
package uk.co.mivotor.seospider.db;

import java.sql.Connection;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;
import java.util.function.BiFunction;

public abstract class EnumKeyedStores<E extends Enum<E>, T extends CrawlDbTable>
    implements CrawlDbTable {

  private final Map<E, T> stores;

  public EnumKeyedStores(Class<E> enumClass, E[] values,
      BiFunction<Connection, E, T> factory, Connection connection) {
    // The EnumMap iterates the stores in the enum's declaration order.
    stores = new EnumMap<>(enumClass);
    initStores(connection, values, factory);
  }

  private void initStores(Connection connection,
      E[] values, BiFunction<Connection, E, T> factory) {
    Arrays.stream(values).forEach(e -> stores.put(e, factory.apply(connection, e)));
  }

  @Override
  public void createTables() {
    stores.values().forEach(CrawlDbTable::createTables);
  }

  @Override
  public void reset() {
    stores.values().forEach(CrawlDbTable::reset);
  }

  public T get(Enum<E> type) {
    // Returns null for a constant that was not in the values array given to the constructor.
    return stores.get(type);
  }
}
