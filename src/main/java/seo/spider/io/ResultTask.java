/*
 * Adapts a value-returning call to RetryableRequest: each doRequest runs the supplier and keeps
 * its value for getResult, which is null until a run has completed.
 */
package seo.spider.io;

import seo.spider.net.RetryableRequest;

public class ResultTask<T> extends RetryableRequest {
    private final ResultSupplier<T> supplier;
    private T result;

    public ResultTask(ResultSupplier<T> supplier) {
        this.supplier = supplier;
    }

    @Override
    protected void doRequest() {
        result = supplier.get();
    }

    public T getResult() {
        return result;
    }
}
