/*
 * A deferred action queued by the tree loader and run on flush.
 */
package seo.spider.ui;

interface PendingTask {

    void perform();

}
