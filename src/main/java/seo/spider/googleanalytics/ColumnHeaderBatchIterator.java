/*
 * Splits a list of GA column headers into request batches of at most ten. Each batch must contain
 * the sort metric of its first column's group, which is put at the front when missing. All
 * batching happens once in the constructor; hasNext, next and nextBatch then walk the precomputed
 * list, and batchCount reports its size.
 */
package seo.spider.googleanalytics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import seo.spider.googleanalytics.metrics.GroupSortMetrics;

/**
 * Iterates through a list of column headers,
 * splitting them into batches if needs be
 * and cloning the first column header of group into
 * position 0 a sort column if needs be.
 */
class ColumnHeaderBatchIterator implements Iterator {
    /**
     * A full batch is nine given columns plus one inserted sort column.
     */
    private static final int GA_MAX_BATCH_SIZE = 10;

    private final List<List<GAColumnHeader>> batches;
    private final Iterator<List<GAColumnHeader>> batchIterator;

    ColumnHeaderBatchIterator(List<GAColumnHeader> columns) {
        batches = splitIntoBatches(columns);
        batchIterator = batches.iterator();
    }

    @Override
    public boolean hasNext() {
        return batchIterator.hasNext();
    }

    public List<GAColumnHeader> nextBatch() {
        return batchIterator.next();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("remove");
    }

    public int batchCount() {
        return batches.size();
    }

    private List<List<GAColumnHeader>> splitIntoBatches(List<GAColumnHeader> columns) {
        List<List<GAColumnHeader>> batches = new ArrayList<>();
        // Split columns into multiple batches of size GA_MAX_BATCH_SIZE, ensure that each batch
        // contains a group column.
        List<GAColumnHeader> batch = new ArrayList<>(GA_MAX_BATCH_SIZE);
        for (GAColumnHeader column : columns) {
            batch.add(column);
            // Checking at nine leaves room for the sort column. For example, 23 columns without
            // the sort metric give batches of 9+1, 9+1 and 5+1, so batchCount is 3. When the sort
            // metric is already present nothing is inserted, the size stays at 9, and the next
            // column brings it to 10.
            if (batch.size() == GA_MAX_BATCH_SIZE - 1) {
                insertSortColumn(batch);
            }
            if (batch.size() == GA_MAX_BATCH_SIZE) {
                batches.add(batch);
                batch = new ArrayList<>(GA_MAX_BATCH_SIZE);
            }
        }
        // After adding the last column, if the final batch isn't empty, insert a group column and
        // add batch to the list of batches.
        if (!batch.isEmpty()) {
            // Covers the final partial batch; an empty input list produces no batches at all.
            insertSortColumn(batch);
            batches.add(batch);
        }
        return batches;
    }

    private void insertSortColumn(List<GAColumnHeader> batch) {
        // Insert a clone of the metric group of first column of batch at index 0
        GAColumnHeader sortColumn = createSortColumn(batch);
        // null when the batch already holds its sort column
        if (sortColumn != null) {
            batch.add(0, sortColumn);
        }
    }

    private GAColumnHeader createSortColumn(List<GAColumnHeader> batch) {
        GAColumnHeader groupMetric = batch.get(0);
        // The group of the column at index 0 decides the sort metric, and the new column copies
        // that column's dimension.
        GAColumnHeaderType sortMetricType = GroupSortMetrics.getSortMetric(groupMetric.getGroup());
        GAColumnHeader sortMetric = GAColumnHeader.create(sortMetricType);
        sortMetric.setDimension(groupMetric.getDimension());

        //if sort metric has already been selected for batch, no clone required
        for (GAColumnHeader columnHeader : batch) {
            // Only types are compared, so an existing column of that type suppresses the new one
            // whatever its dimension or position.
            if (columnHeader.getColumnHdrType().equals(sortMetricType)) {
                sortMetric = null;
                break;
            }
        }
        return sortMetric;
    }

    @Override
    public Object next() {
        // The raw Iterator method delegates to nextBatch and throws NoSuchElementException once
        // every batch has been returned.
        return nextBatch();
    }
}
