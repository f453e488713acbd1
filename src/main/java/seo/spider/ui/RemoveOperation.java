/*
 * On accept, removes from the given list every element equal to a buffered record, including all
 * matching occurrences.
 */
package seo.spider.ui;

import java.util.List;

import uk.co.mivotor.seospider.data.UrlRecord;

class RemoveOperation extends Operation {
    public RemoveOperation() {
        super(ListOperationsBuffer.OpType.REMOVE);
    }

    public void removeFrom(List<UrlRecord> list) {
        list.removeAll(this.buffer);
    }

    @Override
    public void accept(List<UrlRecord> o) {
        this.removeFrom((List) o);
    }
}
