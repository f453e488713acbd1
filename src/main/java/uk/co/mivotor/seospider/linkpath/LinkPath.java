package uk.co.mivotor.seospider.linkpath;

import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import net.htmlparser.jericho.Element;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import uk.co.mivotor.utils.string.SfToStringBuilder;

/**
 * Representation of a path to reach an HTML element in a document's DOM. The path is built as an ordered list of {@link LinkPathNode}s.
 */
public final class LinkPath {

    /**
     * Ordered nodes of this path.
     */
    private final Deque<LinkPathNode> nodes = new LinkedList<>();

    /**
     * Sets a new {@link LinkPathNode} to be located at the start of this path.
     *
     * @param node new position node to add to path
     */
    public void prependNode(LinkPathNode node) {
        nodes.addFirst(node);
    }

    /**
     * Sets a new {@link LinkPathNode} to be located at the end of this path.
     *
     * @param node new position node to add to path
     */
    public void appendNode(LinkPathNode node) {
        nodes.addLast(node);
    }

    /**
     * Builds a new {@link LinkPath} for the given element.
     * <p>
     * The path is built by moving "up" through parent elements until an ancestor element with the provided name is reached (which is not
     * included in the path), or until there are no more parents.
     *
     * @param linkCode            {@link Element} to reach with desired path
     * @param endElementName      name of the element at which the path stops
     * @return new path reaching the given element, never null, empty if the given element itself has the end element name
     */
    public static LinkPath buildPath(Element linkCode, String endElementName) {
        LinkPath path = new LinkPath();

        LinkPathNode linkNode = createNode(linkCode);
        if (!endElementName.equals(linkNode.getElementName())) {
            path.appendNode(linkNode);

            Element element = linkCode.getParentElement();
            while (element != null) {
                LinkPathNode node = createNode(element);
                if (!endElementName.equals(node.getElementName())) {
                    path.prependNode(node);
                } else {
                    break;
                }
                element = element.getParentElement();
            }
        }
        return path;
    }

    /**
     * Creates and returns a new structured {@link LinkPathNode} built from the given DOM node.
     * <p>
     * This could be either a link or an ancestor element.
     *
     * @param linkCode element to build the node from
     * @return {@link LinkPathNode} representing the given code, never null
     */
    static LinkPathNode createNode(Element linkCode) {
        LinkPathNodeBuilder builder = new LinkPathNodeBuilder(linkCode.getName());

        String id = linkCode.getAttributeValue("id");
        String className = linkCode.getAttributeValue("class");

        Element parentElement = linkCode.getParentElement();
        if (parentElement != null) {
            List<Element> childElements = parentElement.getChildElements().stream()
                .filter(el -> el.getName().equals(linkCode.getName()))
                .collect(Collectors.toList());

            if (id != null && childElements.size() > 1) {
                // if the element HAS an id and siblings share its name,
                // add the id to the node, and keep only siblings with the same id
                builder.withId(id);
                childElements.removeIf(el -> !id.equals(el.getAttributeValue("id")));
            }
            if (className != null && childElements.size() > 1) {
                // if the element HAS a class and siblings are still left,
                // add the class to the node, and keep only siblings with the same class
                builder.withClass(className);
                childElements.removeIf(el -> !className.equals(el.getAttributeValue("class")));
            }
            if (childElements.size() > 1) {
                // if the element is still not unique amongst its siblings
                // add a one-based index to select the correct element
                builder.withIndex(childElements.indexOf(linkCode) + 1);
            }
        }
        return builder.build();
    }

    /**
     * Converts this object to an "pseudo-XPath" (valid search sub-expression) as a String.
     *
     * @return assembled path in XPath (sub-expression) format as a String, never null
     */
    public String toXPath() {
        return "//" + nodes.stream().map(LinkPathNode::toXPathStep)
            .collect(Collectors.joining("/"));
    }

    @Override public String toString() {
        return new SfToStringBuilder("LinkPath", this)
            .append("mPath", nodes)
            .toString();
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LinkPath linkPath = (LinkPath) o;

        return new EqualsBuilder()
            .append(nodes, linkPath.nodes)
            .isEquals();
    }

    @Override public int hashCode() {
        return new HashCodeBuilder(17, 37)
            .append(nodes)
            .toHashCode();
    }
}
