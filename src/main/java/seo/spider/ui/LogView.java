package seo.spider.ui;

import javafx.scene.Node;
import javafx.scene.control.TextArea;

/**
 * A read-only text log that messages are appended to, one per line.
 */
public class LogView {

	private final TextArea area = new TextArea();

	public LogView() {
		area.setEditable(false);
		area.setWrapText(true);
	}

	public Node getNode() {
		return area;
	}

	public void append(String message) {
		area.appendText(message + System.lineSeparator());
	}
}
