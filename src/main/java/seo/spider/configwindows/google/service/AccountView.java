/*
 * Supplies the JavaFX node that displays a connected account.
 */
package seo.spider.configwindows.google.service;

import javafx.scene.Node;

public interface AccountView {

	Node getView();
}
