/*
 * Configuration tab that edits a date range with two date pickers and copies each picked date back
 * to the shared model as a Calendar. The constructor builds the pickers with default dates of one
 * month ago and today, then replaces those values with the model's dates. A validator attached to
 * both pickers flags an end date before the start date. Disabling the tab disables the whole
 * picker panel.
 */
package seo.spider.configwindows.google.service;

import java.util.Calendar;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;

import org.controlsfx.tools.Borders;

import seo.spider.util.DateConverter;

import uk.co.mivotor.utils.ui.components.ComponentFactory;
import uk.co.mivotor.utils.ui.javafx.util.Padding;

public class DateRangeTab implements ConfigTab {

	private final DateRangeModel model;

	private final BorderPane view;
	private Node content;

	DatePicker beginPicker;
	DatePicker endPicker;

	public DateRangeTab(DateRangeModel model) {
		this.model = model;
		// createContent must run first, because it creates the pickers that loadDates fills and
		// that the validator listens to.
		this.content = createContent();
		loadDates();
		view = new BorderPane(content);
	}

	@Override
	public BorderPane getContent() {
		return view;
	}

	@Override
	public String getTitle() {
		return "Date Range";
	}

	@Override
	public String getDescription() {
		return "Select the date range you are interested in here";
	}


	@Override
	public void setEnabled(boolean enabled) {
		content.setDisable(!enabled);
	}

	private Node createContent() {
		VBox box = new VBox(10.0);
		box.getChildren().add(createDatePickerPanel());
		return box;
	}

	private Node createDatePickerPanel() {
		Calendar cal = Calendar.getInstance();
		// The default begin date is one calendar month before today, and loadDates later
		// overwrites it with the model value.
		cal.add(Calendar.MONTH, - 1);

		beginPicker = ComponentFactory.createDatePicker(DateConverter.toLocalDate(cal));
		beginPicker.setShowWeekNumbers(false);
		// Each begin selection is converted to a Calendar and stored in the model through this
		// action handler.
		beginPicker.setOnAction(event -> {
			Calendar newValue = DateConverter.toCalendar(beginPicker.getValue());
			model.setStartDate(newValue);
		});

		endPicker = ComponentFactory.createDatePicker(DateConverter.toLocalDate(Calendar.getInstance()));
		endPicker.setShowWeekNumbers(false);
		endPicker.setOnAction(event -> {
			Calendar newValue = DateConverter.toCalendar(endPicker.getValue());
			model.setEndDate(newValue);
		});

		// The validator is built after both pickers exist, because its constructor adds listeners
		// to them.
		DateRangeValidator validator = new DateRangeValidator(this);

		Node validatorView = validator.createView();
		// The validator spans all five grid columns, so its message can use the full row width.
		GridPane.setColumnSpan(validatorView, 5);

		GridPane pickerPane = ComponentFactory.createGridPane(10);
		pickerPane.setPadding(new Insets(10));
		// There are five columns: a right-aligned label, a picker, a filling glue column that
		// pushes the End pair right, a label and a picker.
		pickerPane.getColumnConstraints().addAll(
				ComponentFactory.rightAlignConstraints(), new ColumnConstraints(), ComponentFactory.fillWidthConstraints(), ComponentFactory.rightAlignConstraints(),
				new ColumnConstraints());

		pickerPane.addRow(0,
				new Label("Begin"), beginPicker, Padding.createHorizontalGlue(), new Label("End"), endPicker);

		pickerPane.addRow(1, validatorView);

		return Borders.wrap(pickerPane)
				.lineBorder()
				.title("Select date range")
				.innerPadding(5, 0, 0, 0)
				.outerPadding(20, 0, 0, 0)
				.buildAll();
	}

	private void loadDates() {
		Calendar start = model.getStartDate();
		beginPicker.setValue(DateConverter.toLocalDate(start));

		Calendar end = model.getEndDate();
		endPicker.setValue(DateConverter.toLocalDate(end));
	}
}
