package seo.spider.columndata;

/**
 * Icky base class for Heading2 columns, so we can come up with a reasonable name for the column group selector.
 */
abstract class Heading2Column extends DisplayColumn {

    public Heading2Column(String name, String description, int prefSize, boolean jsColumn) {
        super(name, description, prefSize, jsColumn);
    }

    /**
     * @return H2
     */
    @Override
    public String getGroupName() {
        return "H2";
    }
}
