/*
 * Base for Meta Keywords columns; it passes its constructor arguments to DisplayColumn and puts
 * every subclass in the "Meta Keywords" group.
 */
package seo.spider.columndata;

/**
 * Base class for Meta Keywords columns.
 */
abstract class AbstractMetaKeywordsColumn extends DisplayColumn {

    public AbstractMetaKeywordsColumn(String name, String description, int prefSize, boolean jsColumn) {
        super(name, description, prefSize, jsColumn);
    }

    @Override
    public String getGroupName() {
        return "Meta Keywords";
    }
}
