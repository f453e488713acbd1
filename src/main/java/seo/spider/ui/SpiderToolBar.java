/*
 * Toolbar with a fixed id that also gets a windows style class on Windows, so stylesheets can
 * target it per platform.
 */
package seo.spider.ui;

import javafx.scene.control.ToolBar;

import org.apache.commons.lang3.SystemUtils;

class SpiderToolBar extends ToolBar {

	SpiderToolBar() {
		setId("spider-toolbar");
		if (SystemUtils.IS_OS_WINDOWS) {
			getStyleClass().add("windows");
		}
	}
}
