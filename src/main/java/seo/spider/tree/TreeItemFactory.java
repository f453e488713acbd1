/*
 * Builds the nodes of a check box tree: a root, and children appended to a parent in order.
 */
package seo.spider.tree;

import seo.spider.ui.treeview.TreeItemView;

public final class TreeItemFactory {

    private TreeItemFactory() {
    }

    /**
     * Sets the expanded state on the new node but attaches it to nothing; it stays a root because
     * no parent takes it.
     */
    public static TreeItemView<TreeItemData> createRoot(String name, Object item, boolean checked, boolean expanded) {
        TreeItemView<TreeItemData> node = new TreeItemView<>(new TreeItemData(name, item, checked));
        node.setExpanded(expanded);
        return node;
    }

    /**
     * Builds exactly the node that createRoot builds with the same arguments.
     */
    public static TreeItemView<TreeItemData> createRootGroup(String name, Object item, boolean checked, boolean expanded) {
        return createRoot(name, item, checked, expanded);
    }

    /**
     * Appends the node to the end of the parent's children, so the order of calls for one parent
     * is the order shown; the parent must not be null.
     */
    public static TreeItemView<TreeItemData> createChild(TreeItemView<TreeItemData> parent, String name, Object item,
            boolean checked, boolean expanded) {
        TreeItemView<TreeItemData> node = createRoot(name, item, checked, expanded);
        parent.getChildren().add(node);
        return node;
    }

    /**
     * Gives the same node and placement as createChild.
     */
    public static TreeItemView<TreeItemData> createItem(TreeItemView<TreeItemData> parent, String name, Object item,
            boolean checked, boolean expanded) {
        return createChild(parent, name, item, checked, expanded);
    }
}
