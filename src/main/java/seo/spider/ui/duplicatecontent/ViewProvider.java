/*
 * Supplies a JavaFX node to place in the UI, and WebDiffView returns its WebView.
 */
package seo.spider.ui.duplicatecontent;

import javafx.scene.Node;

public interface ViewProvider {
    Node getNode();
}
