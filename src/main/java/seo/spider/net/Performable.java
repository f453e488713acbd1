package seo.spider.net;

/**
 * Represents an operation with no inputs and no return values.
 */
@FunctionalInterface
interface Performable {

    /**
     * Perform the operation.
     */
    void perform();

}
