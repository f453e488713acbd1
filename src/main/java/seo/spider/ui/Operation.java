/*
 * Base for a queued list edit: it stores its OpType and collects records in buffer, and each
 * subclass's accept decides how those records change the target list. toString gives the type and
 * the buffer size.
 */
package seo.spider.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import uk.co.mivotor.seospider.data.UrlRecord;

abstract class Operation implements Consumer<List<UrlRecord>> {
    private final ListOperationsBuffer.OpType opType;
    protected final List<UrlRecord> buffer = new ArrayList();

    protected Operation(ListOperationsBuffer.OpType opType) {
        this.opType = opType;
    }

    public void addToBuffer(UrlRecord urlRecord) {
        this.buffer.add(urlRecord);
    }

    public ListOperationsBuffer.OpType getOpType() {
        return this.opType;
    }

    @Override
    public String toString() {
        return "Operation [mOpType=" + this.opType + ", mBuffer.size()=" + this.buffer.size() + "]";
    }
}
