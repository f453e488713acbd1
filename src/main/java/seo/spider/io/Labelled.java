/*
 * Anything that can report a single text label through getLabel.
 */
package seo.spider.io;

public interface Labelled {
  String getLabel();
}
