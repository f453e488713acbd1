package uk.co.mivotor.seospider.linkpath;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import uk.co.mivotor.utils.string.SfToStringBuilder;

/**
 * Representation of a single position in a {@link LinkPath}. This encapsulates details of the position in such a way that it can be later viewed
 * and stored without the underlying, live resources of the actual HTML in a page.
 * <p>
 * These can be considered to be lightweight DOM "pointers" to aid in identifying where in a document a link occurs. This is achieved by use of the
 * element name, and possible enhancements gathered from the id, class or index on the page.
 */
public final class LinkPathNode {

    /**
     * Generic, static node representing the body of a webpage.
     */
    public static final LinkPathNode BODY = new LinkPathNodeBuilder("body").build();

    /**
     * Name of element represented by this node. This will be like html, body, div, etc. This field is always set in all instances of a position.
     */
    private final String elementName;

    /**
     * Id of this element or null if this element has no available id, or id is not referenced in this position.
     */
    private final String idValue;

    /**
     * Class of this element or null if the class is not referenced in this position.
     */
    private final String classValue;

    /**
     * A one-based index of this node amongst its siblings with the same name, or 0 if no index is required.
     */
    private final Integer index;

    /**
     * Constructor for use by {@link LinkPathNodeBuilder}. This locks the given values in place and allows for instance data to be finalised.
     */
    LinkPathNode(String elementName, String idValue, String classValue, int index) {
        this.elementName = elementName;
        this.idValue = idValue;
        this.classValue = classValue;
        this.index = index;
    }

    /**
     * Get the base element name e.g html, body, div.
     *
     * @return the DOM element name of this node, never null
     */
    public String getElementName() {
        return elementName;
    }

    /**
     * Converts this profile into a string representation for use in an XPath expression. The element name is added with any available information such
     * as id, class and index.
     *
     * @return a string with the element name, and any appropriate selector data, like "@id='target1'", never null, empty only in pathological case
     */
    String toXPathStep() {
        StringBuilder snippet = new StringBuilder(elementName);

        // now add the value of the id value if we have one so that the
        // generated expressions can target this
        if (idValue != null) {
            snippet.append("[@id='").append(idValue).append("'");
            if (classValue != null) {
                snippet.append(" and @class='").append(classValue).append("'");
            }
            snippet.append("]");
        } else if (classValue != null) {
            snippet.append("[@class='").append(classValue).append("']");
        }

        // now if we have a counter, then apply this as a condition, like this :
        // /div/ul/li[12] which would take the 12th li in this (one-based, i.e not zero-based)
        // zero here indicates we don't want to add the index
        if (index >= 1) {
            snippet.append("[").append(index).append("]");
        }

        return snippet.toString();
    }

    @Override public String toString() {
        return new SfToStringBuilder("LinkPathNode", this)
            .append("mElementName", elementName)
            .append("mIdValue", idValue)
            .append("mClassValue", classValue)
            .append("mIndex", index)
            .toString();
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LinkPathNode that = (LinkPathNode) o;

        return new EqualsBuilder()
            .append(elementName, that.elementName)
            .append(idValue, that.idValue)
            .append(classValue, that.classValue)
            .append(index, that.index)
            .isEquals();
    }

    @Override public int hashCode() {
        return new HashCodeBuilder(17, 37)
            .append(elementName)
            .append(idValue)
            .append(classValue)
            .append(index)
            .toHashCode();
    }
}
