package uk.co.mivotor.seospider.dom;

import java.io.StringWriter;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.htmlcleaner.CleanerProperties;
import org.htmlcleaner.DomSerializer;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Utility methods for working with the Document Object Model (DOM).
 */
public final class DomUtils {

    private static final Logger LOG = LogManager.getLogger(DomUtils.class);

    /**
     * Parse a HTML string into a document object using HTMLcleaner
     *
     * @param html Raw html String to be parsed
     * @return Parsed {@link Document}
     */
    public static Document parseHtml(final String html) throws ParserConfigurationException {
        TagNode htmlTagNode = new HtmlCleaner().clean(html);
        CleanerProperties properties = new CleanerProperties();
        DomSerializer domSerializer = new DomSerializer(properties, false);
        return domSerializer.createDOM(htmlTagNode);
    }

    /**
     * Gets the decoded text for a node, irrespective of node type.
     *
     * @param node {@link Node}
     * @return Decoded String
     */
    public static String getText(Node node) {
        LOG.debug(() -> String.format("node: %s, type: %s", node.getNodeName(), nodeTypeName(node.getNodeType())));
        String text;
        if (node.getNodeType() == Node.ATTRIBUTE_NODE) {
            text = node.getNodeValue();
        } else {
            text = getInnerHtml(node);
        }
        return StringEscapeUtils.unescapeHtml4(text);
    }

    /**
     * Gets the inner HTML of a node such that:
     * html: hola <span>consumere</span>
     * {@code getInnerHtml(body);} returns "hola <span>consumere</span>"
     *
     * @param node {@link Node}
     * @return Decoded String
     */
    public static String getInnerHtml(Node node) {
        String outerHtml = serializeNode(node);
        if (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE) {
            return outerHtml;
        }
        int start = outerHtml.indexOf('>') + 1;
        int end = outerHtml.lastIndexOf("</");
        if (end == -1) {
            end = start;
        }
        return outerHtml.substring(start, end);
    }

    /**
     * @param node node to serialize
     * @return string serialized node
     */
    public static String serializeNode(Node node) {
        StringWriter writer = new StringWriter();
        try {
            Transformer serializer = TransformerFactory.newInstance().newTransformer();
            serializer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            serializer.setOutputProperty(OutputKeys.METHOD, "html");
            serializer.transform(new DOMSource(node), new StreamResult(writer));
        } catch (TransformerException e) {
            LOG.info("Failed to transform node" + e, e);
        }
        String result = writer.toString();
        result = StringUtils.replaceEach(result, new String[]{"/**/\n", "\n/**/"}, new String[]{"", ""});
        return StringEscapeUtils.unescapeHtml4(result);
    }

    /**
     * Convert document to XML String
     * @param document the document to transform
     * @return XML String
     */
    public static String documentToString(Document document) {
        String xmlString = "";
        TransformerFactory tf = TransformerFactory.newInstance();
        Transformer transformer;
        try {
            transformer = tf.newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
            transformer.setOutputProperty(OutputKeys.METHOD, "xml");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
            StringWriter writer = new StringWriter();
            transformer.transform(new DOMSource(document), new StreamResult(writer));
            StringBuffer sb = writer.getBuffer();
            xmlString = sb.toString();
        } catch (TransformerException e) {
            LOG.warn("Failed to toString document " + e, e);
        }
        return xmlString;
    }

    /**
     * Human-readable name of a DOM node type.
     */
    public static String nodeTypeName(short type) {
        switch (type) {
            case Node.ELEMENT_NODE:                   return "Element";
            case Node.ATTRIBUTE_NODE:                 return "Attribute";
            case Node.TEXT_NODE:                      return "Text";
            case Node.CDATA_SECTION_NODE:             return "CDATA Section";
            case Node.ENTITY_REFERENCE_NODE:          return "Entity reference";
            case Node.ENTITY_NODE:                    return "Entity";
            case Node.PROCESSING_INSTRUCTION_NODE:    return "Processing instruction";
            case Node.COMMENT_NODE:                   return "Comment";
            case Node.DOCUMENT_TYPE_NODE:             return "Document type";
            case Node.NOTATION_NODE:                  return "Notation";
            default:                                  return "type: " + type + "unknown";
        }
    }
}
