/*
 * Puts a ProgressPane inside a confirmation alert and hands the alert's OK and Cancel buttons to
 * the pane. show blocks until the alert closes, then tells the listener whether OK or another
 * button was pressed.
 */
package seo.spider.ui;

import java.util.Optional;

import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.stage.Window;

import uk.co.mivotor.utils.ui.javafx.dialogs.DialogFactory;

public class ReadingFileDialog
{
	private final Window			owner;
	private final ReadingFileListener	listener;
	private final ProgressPane			progressWindow;
	private final Alert					alert;

	public ReadingFileDialog(ProgressPane progressWindow, Window owner, ReadingFileListener listener)
	{
		this.progressWindow = progressWindow;
		this.owner = owner;
		this.listener = listener;

		alert = DialogFactory.createAlert(owner, Alert.AlertType.CONFIRMATION);
		alert.initOwner(this.owner);
		alert.setTitle("Reading file");
		alert.setHeaderText("");
		alert.getDialogPane().setContent(this.progressWindow.getNode());
		// A confirmation alert carries OK and Cancel buttons by default, so both lookups find a
		// button for the pane to control.
		progressWindow.setButtons(alert.getDialogPane().lookupButton(ButtonType.OK), alert.getDialogPane().lookupButton(ButtonType.CANCEL));
	}

	public void show()
	{
		Optional<ButtonType> response = alert.showAndWait();
		// Closing with no button result calls neither callback; any button other than OK counts as
		// cancel.
		if (response.isPresent())
		{
			if (response.get() == ButtonType.OK)
			{
				listener.onOk();
			}
			else
			{
				listener.onCancel();
			}
		}
	}
}
