/*
 * Maps the integer node-type codes from DOM snapshot nodes to named constants. Each constant
 * stores its code, and forType searches the constants for a matching one.
 */
package seo.spider.spider.pagerenderer.devtools.domsnapshot;

import java.util.stream.Stream;

/**
 * Values of the 'nodeType' field of DOMNode.
 */
enum NodeType {

    ELEMENT_NODE(1, "ELEMENT_NODE"),
    ATTRIBUTE_NODE(2, "ATTRIBUTE_NODE"),
    TEXT_NODE(3, "TEXT_NODE"),
    CDATA_SECTION_NODE(4, "CDATA_SECTION_NODE"),
    ENTITY_REFERENCE_NODE(5, "ENTITY_REFERENCE_NODE"),
    ENTITY_NODE(6, "ENTITY_NODE"),
    PROCESSING_INSTRUCTION_NODE(7, "PROCESSING_INSTRUCTION_NODE"),
    COMMENT_NODE(8, "COMMENT_NODE"),
    DOCUMENT_NODE(9, "DOCUMENT_NODE"),
    DOCUMENT_TYPE_NODE(10, "DOCUMENT_TYPE_NODE"),
    DOCUMENT_FRAGMENT_NODE(11, "DOCUMENT_FRAGMENT_NODE"),
    NOTATION_NODE(12, "NOTATION_NODE"),
    ;

    private final int mType;
    private final String mName;

    NodeType(int iType, String iName) {
        mType = iType;
        mName = iName;
    }

    public int getType() {
        return mType;
    }

    /**
     * Scans the constants in declaration order and returns the first with a matching code. Any
     * code without a constant, such as 0 or 13, falls back to ELEMENT_NODE rather than returning
     * null or throwing.
     */
    public static NodeType forType(int iType) {
        return Stream.of(values())
                .filter(v -> v.getType() == iType)
                .findFirst()
                .orElse(ELEMENT_NODE);
    }

}
