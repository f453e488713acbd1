/*
 * Callbacks that a DataType calls, one per kind of content to read.
 */
package seo.spider.extraction;

public interface ContentVisitor {
    void visitHtml();

    void visitOuterHtml();

    void visitText();
}
