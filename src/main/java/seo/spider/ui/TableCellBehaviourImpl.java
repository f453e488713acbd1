/*
 * Adapts the generic path-with-icon cell behaviour to URL tree data. A node's path is its URL's
 * display form, or an empty path for nodes without a URL, and no node is treated as empty.
 */
package seo.spider.ui;

import javafx.scene.control.TreeItem;

import uk.co.mivotor.utils.ui.table.AbstractPathWithIconCellBehaviour;

public class TableCellBehaviourImpl extends AbstractPathWithIconCellBehaviour<SiteStructureItem, String> {

    protected boolean isEmptyNode(SiteStructureItem node) {
        return false;
    }

    protected String getPathOf(SiteStructureItem item) {
        String ret = "";
        if (item.getSpiderUrl() != null) {
            ret = item.getSpiderUrl().getDisplayUrl();
        }
        return ret;
    }

    @Override
    protected int getChildCount(TreeItem<SiteStructureItem> item) {
        return item.getChildren().size();
    }

    @Override
    protected String getPath(Object object) {
        return getPathOf((SiteStructureItem) object);
    }

    @Override
    protected boolean isEmpty(Object object) {
        return isEmptyNode((SiteStructureItem) object);
    }
}
