/*
 * Records list edits as a queue of Operation objects that can later be replayed, in order, on a
 * list of UrlRecord. Each add, remove or clear call extends the newest operation when its type
 * matches, or appends a new one. drainOperations hands back the whole queue and starts an empty
 * one. Every public method is synchronized on the buffer, so calls from different threads run one
 * at a time.
 */
package seo.spider.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import uk.co.mivotor.seospider.data.UrlRecord;

class ListOperationsBuffer {
    private List<Operation> operations = new ArrayList();

    public synchronized List<Consumer<List<UrlRecord>>> drainOperations() {
        List<Consumer<List<UrlRecord>>> result = new ArrayList();
        this.operations.forEach(result::add);
        // Replacing the list rather than clearing it leaves the returned operations untouched,
        // while new calls start a fresh queue.
        this.operations = new ArrayList();
        return result;
    }

    public synchronized void addItem(UrlRecord urlRecord) {
        this.getOrCreateOperation(ListOperationsBuffer.OpType.ADD).addToBuffer(urlRecord);
    }

    public synchronized void removeItem(UrlRecord urlRecord) {
        this.getOrCreateOperation(ListOperationsBuffer.OpType.REMOVE).addToBuffer(urlRecord);
    }

    public synchronized void clearItems() {
        this.getOrCreateOperation(ListOperationsBuffer.OpType.CLEAR);
    }

    // Consecutive operations of the same type share one buffered operation
    private Operation getOrCreateOperation(ListOperationsBuffer.OpType opType) {
        // Folding keeps call order: add, add, remove, add gives three operations, an ADD holding
        // two records, a REMOVE holding one and an ADD holding one.
        if (this.operations.isEmpty() || this.operations.get(this.operations.size() - 1).getOpType() != opType) {
            this.operations.add(opType.createOperation());
        }

        return this.operations.get(this.operations.size() - 1);
    }

    enum OpType implements Supplier {
        ADD(AddOperation::new),
        REMOVE(RemoveOperation::new),
        CLEAR(ClearOperation::new);

        private final transient Supplier<Operation> operationFactory;

        private OpType(Supplier<Operation> operationFactory) {
            this.operationFactory = operationFactory;
        }

        public Operation createOperation() {
            return this.operationFactory.get();
        }

        @Override
        public Object get() {
            return this.createOperation();
        }
    }
}
