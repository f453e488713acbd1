package seo.spider.ui;

import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableView;

public class TreeItemPathFinder {

    /**
     * Finds the item in a tree table view matching the specified path.
     *
     * @param tree a tree table view
     * @param path a path to find
     * @return the item matching the path, or Optional.empty() if the item was not found
     */
    public static <T> Optional<TreeItem<T>> findItemByPath(TreeTableView<T> tree, List<String> path) {
        Optional<TreeItem<T>> result = Optional.empty();
        List<String> elementPath = new LinkedList<>(path);

        // navigate the tree using the progressive path parts
        TreeItem<T> rootItem = tree.getRoot();
        while (!elementPath.isEmpty()) {
            // Find item by searchTerm
            String searchTerm = elementPath.remove(0);
            Optional<TreeItem<T>> item = rootItem.getChildren()
                    .stream()
                    .filter(x -> x.getValue().toString().equals(searchTerm))
                    .findFirst();
            if (item.isPresent()) {
                if (elementPath.isEmpty()) {
                    result = Optional.of(item.get());
                    break;
                }
                rootItem = item.get();
            } else {
                break;
            }
        }
        return result;
    }
}
