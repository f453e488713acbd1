/*
 * Base for Title columns: subclasses share the "Title" group name and a results accessor, stored
 * once at construction, for computing their values.
 */
package seo.spider.columndata;

import seo.spider.results.ResultsAccessor;

/**
 * Base class for Title columns.
 */
abstract class AbstractTitleColumn extends DisplayColumn {

    protected final ResultsAccessor results;

    public AbstractTitleColumn(String name, String description, int prefSize, boolean jsColumn, ResultsAccessor results) {
        super(name, description, prefSize, jsColumn);
        this.results = results;
    }

    @Override
    public String getGroupName() {
        return "Title";
    }
}
