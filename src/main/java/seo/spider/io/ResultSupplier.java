/*
 * Value-producing callback run by ResultTask; get declares no checked exceptions.
 */
package seo.spider.io;

@FunctionalInterface
public interface ResultSupplier<T> {
    T get();
}
