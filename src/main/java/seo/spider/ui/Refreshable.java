/*
 * Something that can be told to refresh itself.
 */
package seo.spider.ui;

public interface Refreshable {

    void refresh();

}
