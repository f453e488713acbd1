/*
 * Shared base for Meta Description columns: subclasses get the "Meta Description" group name and a
 * results accessor they can query when computing values.
 */
package seo.spider.columndata;

import seo.spider.results.ResultsAccessor;

/**
 * Abstract class for more complex Meta Description columns.
 */
abstract class AbstractMetaDescriptionColumn extends DisplayColumn {

    /**
     * Set once from the constructor and read by subclasses.
     */
    protected final ResultsAccessor results;

    public AbstractMetaDescriptionColumn(String name, String description, int prefSize, boolean jsColumn, ResultsAccessor results) {
        super(name, description, prefSize, jsColumn);
        this.results = results;
    }

    @Override
    public String getGroupName() {
        return "Meta Description";
    }
}
