/*
 * Re-checks the owning tab's two picker values whenever either one changes. When the end date
 * comes before the start date, it shows an invalid indicator and a message.
 */
package seo.spider.configwindows.google.service;

import java.time.LocalDate;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;

import uk.co.mivotor.utils.ui.components.StatusIndication;

class DateRangeValidator {

	private final StatusIndication indicator;
	private final Label messageLabel;

	final DateRangeTab owner;

	DateRangeValidator(DateRangeTab owner) {
		this.owner = owner;
		indicator = StatusIndication.createValidStatusIndication();
		messageLabel = new Label();

		owner.beginPicker.valueProperty().addListener((observable, oldValue, newValue) -> validate());
		owner.endPicker.valueProperty().addListener((observable, oldValue, newValue) -> validate());
	}

	Node createView() {
		// The indicator and message sit side by side, and the tab places this box in its grid.
		HBox hbox = new HBox(10.0, indicator.getComponent(), messageLabel);
		hbox.setAlignment(Pos.CENTER_LEFT);
		return hbox;
	}

	private void validate() {
		LocalDate begin = owner.beginPicker.getValue();
		LocalDate end = owner.endPicker.getValue();

		// The check is strict, so an end date equal to the begin date counts as valid.
		if (end.isBefore(begin)) {
			String message = "End date is before the start date";
			indicator.setInvalid(message);
			indicator.setVisible(true);
			messageLabel.setText(message);
		} else {
			indicator.setValid();
			// On valid input the indicator is hidden and the message is cleared, which leaves an
			// empty row.
			indicator.setVisible(false);
			messageLabel.setText("");
		}
	}
}
