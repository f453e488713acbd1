package uk.co.mivotor.utils.ui.menustructure;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * A node of a menu tree: a title, optional data (a leaf's action) and child nodes.
 */
public class MenuNode<T> {

    private final String title;
    private final List<MenuNode<T>> children = new ArrayList<>();
    private MenuNode<T> parent;
    private T data;

    public MenuNode(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public Optional<T> getData() {
        return Optional.ofNullable(data);
    }

    public void setData(T data) {
        this.data = data;
    }

    public MenuNode<T> getParent() {
        return parent;
    }

    public List<MenuNode<T>> getChildren() {
        return Collections.unmodifiableList(children);
    }

    /** Adds a child node (taking it from any earlier parent) and returns it. */
    public MenuNode<T> add(MenuNode<T> child) {
        if (child.parent != null) {
            child.parent.children.remove(child);
        }
        child.parent = this;
        children.add(child);
        return child;
    }

    /** The first child of that title, or null. */
    public MenuNode<T> get(String childTitle) {
        for (MenuNode<T> child : children) {
            if (child.title.equals(childTitle)) {
                return child;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return title;
    }
}
