/*
 * Checks MenuNode, a tree of named nodes that may carry data. add returns the added child, and get
 * finds a direct child by name or returns null. getData returns an Optional. Adding a node to a
 * new parent takes it out of its old parent.
 */
package uk.co.mivotor.utils.ui.menustructure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class MenuNodeTest {

    @Test
    void exportPathResolvesThroughTheTree() {
        MenuNode<Runnable> root = new MenuNode<>("Bulk Export");
        MenuNode<Runnable> links = root.add(new MenuNode<>("Links"));
        MenuNode<Runnable> leaf = links.add(new MenuNode<>("All Inlinks"));
        Runnable action = () -> { };
        leaf.setData(action);

        // The path is resolved one level at a time, by child name.
        assertSame(action, root.get("Links").get("All Inlinks").getData().orElseThrow());
        assertNull(root.get("Missing"));
        assertTrue(links.getData().isEmpty());
        assertSame(root, leaf.getParent().getParent());
    }

    @Test
    void movingANodeLeavesItsOldParent() {
        MenuNode<String> first = new MenuNode<>("first");
        MenuNode<String> second = new MenuNode<>("second");
        MenuNode<String> child = first.add(new MenuNode<>("child"));
        second.add(child);
        // Adding child to second has removed it from first's children.
        assertEquals(0, first.getChildren().size());
        assertSame(second, child.getParent());
    }
}
