package uk.co.mivotor.seospider.dom;

public enum DocumentPosition {
    DOCUMENT_POSITION_CONTAINS((short) 0x08),

    DOCUMENT_POSITION_CONTAINED_BY((short) 0x0A);

    final short mValue;

    /**
     * @param value Constant value
     */
    DocumentPosition(short value) {
        mValue = value;
    }

    /**
     * Get literal value of the enum.
     *
     * @return Primitive value
     */
    public short getValue() {
        return (mValue);
    }
}
