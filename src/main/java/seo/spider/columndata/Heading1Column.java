package seo.spider.columndata;

/**
 * Icky base class for Heading1 columns, so we can come up with a reasonable name for the column group selector.
 */
abstract class Heading1Column extends DisplayColumn {

    public Heading1Column(String name, String description, int prefSize, boolean jsColumn) {
        super(name, description, prefSize, jsColumn);
    }

    /**
     * @return H1
     */
    @Override
    public String getGroupName() {
        return "H1";
    }
}
