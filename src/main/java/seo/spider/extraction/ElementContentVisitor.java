/*
 * Reads one jsoup element's content in the form a DataType asks for: getValue lets the DataType
 * call one visit method, which stores the inner HTML, outer HTML or text in value, and then
 * returns it.
 */
package seo.spider.extraction;

import org.jsoup.nodes.Element;

import seo.spider.extraction.CustomExtractionInfo.DataType;

class ElementContentVisitor implements ContentVisitor {
    private final DataType dataType;
    private final Element element;
    private String value = "";

    public ElementContentVisitor(DataType dataType, Element element) {
        this.dataType = dataType;
        this.element = element;
    }

    @Override
    public void visitHtml() {
        value = element.html();
    }

    @Override
    public void visitOuterHtml() {
        value = element.outerHtml();
    }

    @Override
    public void visitText() {
        value = element.text();
    }

    public String getValue() {
        dataType.accept(this);
        return value;
    }
}
