package uk.co.mivotor.seospider.db;

public interface TableOperations2 {
  void createTables();

  void reset();
}
