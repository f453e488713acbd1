package uk.co.mivotor.seospider.linkpath;

/**
 * Specific builder for {@link LinkPathNode} instances. This class allows for a single node to be specified piecewise until final construction.
 */
public class LinkPathNodeBuilder {

    private final String elementName;

    private String idValue = null;

    private String classValue = null;

    private int index = 0;

    /**
     * Creates a new builder, requiring the path name for the single node.
     *
     * @param elementName the DOM element name for the node we are reaching, trimmed before use
     */
    public LinkPathNodeBuilder(String elementName) {
        this.elementName = elementName.trim();
    }

    /**
     * Specifies an id value for this path node
     *
     * @param idValue id value found for this node, trimmed before use
     *
     * @return this builder for method chaining
     */
    public LinkPathNodeBuilder withId(String idValue) {
        this.idValue = idValue.trim();
        return this;
    }

    /**
     * Specifies the class for this path node.
     *
     * @param classValue class found for this node, trimmed before use
     *
     * @return this builder for method chaining
     */
    public LinkPathNodeBuilder withClass(String classValue) {
        this.classValue = classValue.trim();
        return this;
    }

    /**
     * Specifies the index required to select this path node amongst a group of nodes
     *
     * @param index one-based number in group to select this node from a group of identical nodes, or 0 for no index
     *
     * @return this builder for method chaining
     */
    public LinkPathNodeBuilder withIndex(int index) {
        this.index = index;
        return this;
    }

    /**
     * Builds a new instance of {@link LinkPathNode} based on the information provided so far to this builder.
     *
     * @return newly formed {@link LinkPathNode}, never null
     */
    public LinkPathNode build() {
        return new LinkPathNode(elementName, idValue, classValue, index);
    }
}
