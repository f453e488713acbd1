/*
 * Contract for a configuration tab: its pane, title, description, optional help key and enable
 * switch.
 */
package seo.spider.configwindows.google.service;

import javafx.scene.layout.BorderPane;

public interface ConfigTab {

	BorderPane getContent();

	String getTitle();

	String getDescription();

	default String getHelpKey() {
		return null;
	}

	void setEnabled(boolean enabled);
}
