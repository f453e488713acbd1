/*
 * Runs XPath rules over a page parsed into a W3C DOM. The constructor parses the HTML once and
 * strips namespace prefixes from element names; any failure is remembered in parseFailed rather
 * than thrown. extract then evaluates the expression either to a single string, for
 * FUNCTION_VALUE, or to a node set. Each node in the set becomes text, HTML or an attribute value,
 * which is then HTML-unescaped. Evaluation errors are logged and turned into marker strings in the
 * result instead of exceptions.
 */
package seo.spider.extraction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.text.StringEscapeUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import seo.spider.config.ExtractionConfigStatus;
import seo.spider.extraction.CustomExtractionInfo.DataType;
import uk.co.mivotor.seospider.dom.DomUtils;

public class XPathValueExtractor implements ValueExtractor {
    private static final Logger logger = LogManager.getLogger(XPathValueExtractor.class.getName());

    private final String url;
    private final XPath xPath = XPathFactory.newInstance().newXPath();
    private Document document = null;
    /**
     * Set when parsing failed; document may then be null or only partly renamed, and extract
     * returns only an error marker.
     */
    private boolean parseFailed = false;

    public XPathValueExtractor(String url, String html) {
        this.url = url;
        try {
            logger.debug(() -> "XPath Custom Extractor created for url: " + url + ", with html: " + html);
            document = DomUtils.parseHtml(html);
            logger.debug(() -> "mDoc: " + DomUtils.documentToString(document));
            renameElements(document);
        } catch (ParserConfigurationException | RuntimeException | StackOverflowError e) {
            logger.warn("Failed to parse html for url: " + url + ", reason: " + e, e);
            parseFailed = true;
        }

    }

    @Override
    public List<String> extract(String selectExpression, DataType dataType, String attribute, int maxCount) {
        List<String> ret = new ArrayList<>();

        if (parseFailed) {
            ret.add("Error Parsing HTML");
        } else if (null != document && !selectExpression.isEmpty()) {
            // FUNCTION_VALUE evaluates the expression as a string, so count(//a) on a page with
            // three links gives the single value 3; all other types select nodes.
            ret = dataType == DataType.FUNCTION_VALUE ?
                evaluateString(selectExpression) :
                evaluateNodes(selectExpression, dataType, maxCount);
        }

        return ret;
    }

    private List<String> evaluateNodes(String xPathExpression, DataType dataType, int maxCount) {

        List<String> nodeSet = new ArrayList<>();
        try {
            logger.debug(() -> "Executing XPath: " + xPathExpression);
            NodeList nodes = (NodeList) xPath.evaluate(xPathExpression, document,
                    XPathConstants.NODESET);
            if (null != nodes) {
                // With ten matching nodes and maxCount 3, only the first three are read.
                int justOK = Math.min(nodes.getLength(), maxCount);
                for (int x = 0; x < justOK; x++) {
                    nodeSet.add(nodeText(nodes.item(x), dataType));
                }
            }

        } catch (XPathExpressionException | RuntimeException e) {
            logger.info("Failed to perform extraction on url: " + url + " using xPath: '" + xPathExpression + "' " + e);
            nodeSet.add("Invalid Custom Extraction Configured");
        }

        return nodeSet;
    }

    private List<String> evaluateString(String xPathExpression) {
        String result = "";

        try {
            logger.debug(() -> "Executing XPath: " + xPathExpression);
            result = xPath.evaluate(xPathExpression, document);
            if (null == result) {
                result = "";
            }
        } catch (XPathExpressionException e) {
            logger.info("Failed to perform extraction on url: " + url + " using xPath: '" + xPathExpression + "' " + e);
        }

        // On a failed evaluation the list holds one empty string, matching the no-match shape.
        return Arrays.asList(result);
    }

    @Override
    public ExtractionConfigStatus validate(String selectExpression, DataType dataType, String attribute) {
        ExtractionConfigStatus ret = ExtractionConfigStatus.createValid();

        if (selectExpression.isEmpty()) {
            ret = ExtractionConfigStatus.createInvalid("XPath cannot be empty");
        } else {
            try {
                xPath.compile(selectExpression);
            } catch (XPathExpressionException e) {
                ret = ExtractionConfigStatus.createInvalid(extractErrorMessage(e.getLocalizedMessage()));
            }
        }

        return ret;
    }

    /**
     * Keeps the text after the first ": ", so "Prefix: detail" becomes "detail"; a message without
     * that separator, or one ending in it, becomes empty.
     */
    private String extractErrorMessage(String msg) {
        String ret = "";

        if (null != msg) {
            int index = msg.indexOf(": ");
            if (index != -1) {
                index += 2;
                if (index < msg.length()) {
                    ret = msg.substring(index);
                }
            }
        }
        return ret;
    }

    private String nodeText(Node node, DataType dataType) {
        logger.debug(() -> "node: " + node.getNodeName() + ", type: " + DomUtils.nodeTypeName(node.getNodeType()));

        String data = "";

        // Attribute nodes give their value whatever the DataType is; all other nodes go through
        // NodeContentVisitor.
        if (node.getNodeType() == Node.ATTRIBUTE_NODE) {
            data = node.getNodeValue();
        } else {
            NodeContentVisitor contentVisitor = new NodeContentVisitor(dataType, node);
            data = contentVisitor.getValue();
        }

        // Decodes HTML entities, so &amp; in the result becomes &.
        return StringEscapeUtils.unescapeHtml4(data);
    }

    /**
     * Returns the part after the last colon: og:title gives title and a:b:c gives c; a name
     * without a colon is returned unchanged.
     */
    private String lastSegment(String str) {
        String ret = str;
        if (ret != null) {
            String[] strings = ret.split(":");
            if (strings.length > 0) {
                ret = strings[strings.length - 1];
            }
        }
        return ret;
    }

    // Strips namespace prefixes from element names so plain XPath expressions match
    private void renameElements(Node node) {
        if (node.getNodeType() == Node.ELEMENT_NODE) {
            Document doc = node.getOwnerDocument();
            String newName = lastSegment(node.getNodeName());
            try {
                // A null namespace puts the node in no namespace under its bare name; if the DOM
                // refuses the rename, the node keeps its old name.
                doc.renameNode(node, null, newName);
            } catch (DOMException e) {
                logger.debug(() -> "Failed to rename node from " + node.getNodeName() + " to " + newName + " in url " + url + ", " + e, e);
            }
        }
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            renameElements(children.item(i));
        }
    }
}
