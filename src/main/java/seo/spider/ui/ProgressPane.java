/*
 * Layout for a progress window: a full-width progress bar above a log view, plus two dialog
 * buttons supplied later. setButtons must be called before setFinished, which reads both buttons.
 */
package seo.spider.ui;

import javafx.scene.Node;
import javafx.scene.control.ProgressBar;
import javafx.scene.layout.BorderPane;

public class ProgressPane
{
	private LogView							log;
	private ProgressBar						progressBar;
	private Node okButton;
	private Node secondaryButton;
	private final BorderPane pane = new BorderPane();

	public ProgressPane()
	{
		pane.setPrefSize(600, 400);

		log = new LogView();
		progressBar = new ProgressBar();
		progressBar.setMaxWidth(Double.MAX_VALUE);

		pane.setTop(progressBar);
		pane.setCenter(log.getNode());
	}

	public void setButtons(Node okButton, Node secondaryButton)
	{
		this.okButton = okButton;
		this.secondaryButton = secondaryButton;
		// OK stays disabled until setFinished(true).
		this.okButton.setDisable(true);

		this.okButton.setId("progress_window_ok_button");
	}

	public Node getNode()
	{
		return pane;
	}

	public void appendMessage(String message)
	{
		log.append(message);
	}

	public void setFinished(boolean complete)
	{
		// A ProgressBar treats any value of 1 or more as full, so 100 fills the bar.
		progressBar.setProgress(100);
		okButton.setDisable(!complete);
		if (complete)
		{
			okButton.requestFocus();
		}

		// The secondary button is enabled whether or not the work completed.
		secondaryButton.setDisable(false);
	}
}
