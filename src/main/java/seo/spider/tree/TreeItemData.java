/*
 * What one node of a check box tree holds: the label shown, the object the node stands for (null
 * for group nodes) and whether the node starts checked.
 */
package seo.spider.tree;

public class TreeItemData {
    private final String name;
    private final Object item;
    private final boolean checked;

    public TreeItemData(String name, Object item, boolean checked) {
        this.name = name;
        this.item = item;
        this.checked = checked;
    }

    public String getName() {
        return name;
    }

    /**
     * @return the object the node stands for, as the type the tree was built with
     */
    @SuppressWarnings("unchecked")
    public <T> T getItem() {
        return (T) item;
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public String toString() {
        return name;
    }
}
