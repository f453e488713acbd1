/*
 * Turns groups of column headers, keyed by RequestGroup, into one sequence of header batches. Each
 * group's header set is copied to a list and split by a ColumnHeaderBatchIterator. When a group
 * runs out of batches, iteration moves on to the next group. The total batch count is worked out
 * up front, and position counts the batches handed out, so together they give progress.
 */
package seo.spider.googleanalytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import seo.spider.util.MultiMap;

public class GaColumnHeaderBatchIterator implements Iterator {

  private final MultiMap<RequestGroup, GAColumnHeader> headerMap;

  private ColumnHeaderBatchIterator currentBatch;
  private Iterator<Map.Entry<RequestGroup, Set<GAColumnHeader>>> groupIterator;
  private int batchCount;
  private int position = 0;

  public GaColumnHeaderBatchIterator(
      MultiMap<RequestGroup, GAColumnHeader> headerMap) {

    this.headerMap = headerMap;
    groupIterator = this.headerMap.entrySet().iterator();

    // An empty map leaves an iterator over an empty list, so hasNext is false from the start.
    List<GAColumnHeader> cols = Collections.emptyList();
    if (groupIterator.hasNext()) {
      Map.Entry<RequestGroup, Set<GAColumnHeader>> entry = groupIterator.next();
      cols = new ArrayList<>(entry.getValue());
    }

    currentBatch = new ColumnHeaderBatchIterator(cols);

    // Uses separate per-group iterators, so counting doesn't consume the live iteration state.
    batchCount = countBatches();
  }

  @Override
  public boolean hasNext() {
    return currentBatch.hasNext() || groupIterator.hasNext();
  }

  public List<GAColumnHeader> nextBatch() {

    // Increments before fetching: after the third call getPosition returns 3, and with
    // getBatchCount this gives 3 of N.
    ++position;

    if (!currentBatch.hasNext()) {
      // Only reached once the current group is exhausted; this throws NoSuchElementException from
      // the entry iterator when no groups remain.
      Map.Entry<RequestGroup, Set<GAColumnHeader>> entry = groupIterator.next();
      List<GAColumnHeader> cols = new ArrayList<>(entry.getValue());
      currentBatch = new ColumnHeaderBatchIterator(cols);
    }

    return currentBatch.nextBatch();
  }

  @Override
  public void remove() {
    throw new UnsupportedOperationException("remove");
  }

  public int getBatchCount() {
    return batchCount;
  }

  public int getPosition() {
    return position;
  }

  /**
   * We sum the batches for each group. Each request group can need one or
   * more batches depending on number of columns in the group. The count is
   * calculated up front.
   */
  private int countBatches() {

    int count = 0;
    for (Map.Entry<RequestGroup, Set<GAColumnHeader>> entry : headerMap.entrySet()) {
      List<GAColumnHeader> cols = new ArrayList<>(entry.getValue());
      ColumnHeaderBatchIterator it = new ColumnHeaderBatchIterator(cols);
      count += it.batchCount();
    }

    return count;
  }

  @Override
  public Object next() {
    return nextBatch();
  }
}
