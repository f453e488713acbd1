/*
 * Evaluates an XPath expression against an HTML string and returns the text of the matched nodes.
 * The HTML is parsed into a DOM by DomUtils, and the node set is walked up to a cap. Each match is
 * compared against the nodes already kept, so that nested matches do not both survive, and the
 * text of each kept node is read through DomUtils.getText. Errors from parsing, evaluation or
 * extraction are logged, and the list built so far is returned, which is empty unless extraction
 * failed partway.
 */
package uk.co.mivotor.seospider.xpath;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import uk.co.mivotor.seospider.dom.DocumentPosition;
import uk.co.mivotor.seospider.dom.DomUtils;

public final class XPathUtils {
  private static final Logger logger = LogManager.getLogger(XPathUtils.class);
  private static final XPath xpath = XPathFactory.newInstance().newXPath();

  public static List<String> evaluateXPath(String expression, String html) {
    List<String> xpathResults = new ArrayList<>();
    try {
      Document doc = DomUtils.parseHtml(html);
      Set<Node> filteredResults = new HashSet<>();
      NodeList results = (NodeList) xpath.evaluate(expression, doc, XPathConstants.NODESET);
      // Cap the number of nodes examined
      int numResults = Math.min(results.getLength(), 1000);
      for (int i = 0; i < numResults; i++) {
        Node result = results.item(i);
        boolean addToSet = true;
        // A new match is skipped when its position relative to a kept node equals the contained-by
        // value, and a kept node is dropped when the relation equals the contains value.
        for (Iterator<Node> it = filteredResults.iterator(); it.hasNext(); ) {
          Node node = it.next();
          short position = result.compareDocumentPosition(node);
          if (position == DocumentPosition.DOCUMENT_POSITION_CONTAINED_BY.getValue()) {
            addToSet = false;
            break;
          } else if (position == DocumentPosition.DOCUMENT_POSITION_CONTAINS.getValue()) {
            it.remove();
          }
        }
        if (addToSet) {
          filteredResults.add(result);
        }
      }
      // filteredResults is a HashSet, so the returned texts follow hash iteration order, not
      // document order.
      for (Node node : filteredResults) {
        xpathResults.add(DomUtils.getText(node));
      }
    } catch (XPathExpressionException
        | ParserConfigurationException
        | RuntimeException
        | StackOverflowError ex) {
      // StackOverflowError is caught alongside the exceptions, so a stack overflow during parsing,
      // evaluation or text extraction is logged instead of ending the caller.
      logger.error("Failed to evaluate document with XPath " + expression, ex);
    }
    return xpathResults;
  }
}
