/*
 * A CLEAR operation that empties the list given to accept. Any buffered records are ignored.
 */
package seo.spider.ui;

import java.util.List;

import uk.co.mivotor.seospider.data.UrlRecord;

class ClearOperation extends Operation {

    public ClearOperation() {
        super(ListOperationsBuffer.OpType.CLEAR);
    }

    public void clearRecords(List<UrlRecord> records) {
        records.clear();
    }

    @Override
    public void accept(List<UrlRecord> ctx) {
        clearRecords(ctx);
    }


}
