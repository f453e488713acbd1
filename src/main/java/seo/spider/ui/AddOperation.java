/*
 * An ADD operation that appends every record in the inherited buffer to the list given to accept,
 * keeping the list's existing entries.
 */
package seo.spider.ui;

import java.util.List;

import uk.co.mivotor.seospider.data.UrlRecord;

class AddOperation extends Operation {

    public AddOperation() {
        super(ListOperationsBuffer.OpType.ADD);
    }

    public void addRecords(List<UrlRecord> records) {
        records.addAll(buffer);
    }

    @Override
    public void accept(List<UrlRecord> ctx) {
        addRecords(ctx);
    }
}
