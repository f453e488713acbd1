/*
 * Declares one method returning the display label of an item.
 */
package seo.spider.ui;

public interface LabelledItem {
    String getLabel();
}
