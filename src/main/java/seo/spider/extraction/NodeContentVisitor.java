/*
 * Reads one W3C DOM node's content in the form a DataType asks for: getValue lets the DataType
 * call one visit method, which stores the inner HTML, the serialized outer HTML or the node's text
 * content, and then returns it.
 */
package seo.spider.extraction;

import org.w3c.dom.Node;

import seo.spider.extraction.CustomExtractionInfo.DataType;
import uk.co.mivotor.seospider.dom.DomUtils;

final class NodeContentVisitor implements ContentVisitor {
  private final DataType dataType;
  private final Node node;
  private String value = "";

  NodeContentVisitor(DataType dataType, Node node) {
    this.dataType = dataType;
    this.node = node;
  }

  @Override
  public void visitHtml() {
    value = DomUtils.getInnerHtml(node);
  }

  @Override
  public void visitOuterHtml() {
    value = DomUtils.serializeNode(node);
  }

  @Override
  public void visitText() {
    value = node.getTextContent();
  }

  public String getValue() {
    dataType.accept(this);
    return value;
  }
}
