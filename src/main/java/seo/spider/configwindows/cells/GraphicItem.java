package seo.spider.configwindows.cells;

import javafx.scene.Node;

/**
 * List cell item that provides a graphic node to display instead of text.
 * @see GraphicListCell
 *
 */
public interface GraphicItem {
    Node getNode();
}
