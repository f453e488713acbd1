/*
 * Edits the device, country, search query operator and query text of a shared Search Console
 * config through a three-column form. Each control writes into the config as soon as its value
 * changes, so there is no separate apply step. The constructor first creates the controls with
 * those write-back listeners, then lays them out, then loads the current config values into them.
 * setEnabled greys out the form while the border pane around it stays enabled.
 */
package seo.spider.configwindows.google.account;

import java.util.Arrays;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;

import org.controlsfx.control.textfield.TextFields;

import seo.spider.config.SpiderGSCConfig;
import seo.spider.configwindows.google.service.ConfigTab;
import seo.spider.google.searchconsole.DeviceType;
import seo.spider.google.searchconsole.FilterOperator;

import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.util.iso.Iso31661Alpha3CountryCode;
import uk.co.mivotor.utils.ui.components.ComponentFactory;
import uk.co.mivotor.utils.ui.components.PrefixSelectionComboBox;

public class DimensionFilterTab implements ConfigTab
{
	private final SpiderGSCConfig config;
	
	private final ComboBox<DeviceType> deviceCombo;
	private final ComboBox<Iso31661Alpha3CountryCode> countryCombo;
	private final ComboBox<FilterOperator> operatorCombo;
	private final TextField filterField;
	
	private final BorderPane root;
	/**
	 * Assigned once in the constructor; setEnabled toggles only this node.
	 */
	private Node content;
	
	DimensionFilterTab(SpiderGSCConfig config)
	{
		this.config = config;
		
		deviceCombo = createDeviceCombo();
		countryCombo = createCountryCombo();
		operatorCombo = createOperatorCombo();
		filterField = createFilterField();
		
		content = buildContent();
		// Runs after the listeners exist, so each select and setText here also passes the loaded
		// value straight back into the config.
		populateFromConfig();
		
		root = new BorderPane(content);
	}
	
	@Override
	public BorderPane getContent()
	{
		return root;
	}

	@Override
	public String getTitle()
	{
		return "Dimension Filter";
	}
	
	@Override
	public String getDescription()
	{
		return "Dimension Filter";
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		content.setDisable(!enabled);
	}
	
	private Node buildContent()
	{
		// Column one holds right-aligned labels and the other two stretch, so the device and
		// country combos span both wide columns while row two puts the operator and the query text
		// side by side.
		GridPane layout = ComponentFactory.createGridPane(
				ComponentFactory.rightAlignConstraints(),
				ComponentFactory.fillWidthConstraints(),
				ComponentFactory.fillWidthConstraints()
		);
		layout.setPadding(new Insets(10, 0, 0, 0));
		
		layout.addRow(0, new Label("Show Results for Device"), deviceCombo);
		GridPane.setColumnSpan(deviceCombo, 2);
		
		layout.addRow(1, new Label("Country Filter"), countryCombo);
		GridPane.setColumnSpan(countryCombo, 2);
		
		layout.addRow(2, new Label(UiStrings.getGoogleSearchConsoleDimensionFilterSearchQueryFilterTitle()), operatorCombo, filterField);
		
		return layout;
	}
	
	private void populateFromConfig()
	{
		deviceCombo.getSelectionModel().select(config.getDevice());
		countryCombo.getSelectionModel().select(config.getCountry());
		operatorCombo.getSelectionModel().select(config.getFilterOperator());
		filterField.setText(config.getSearchQueryFilter());
	}
	
	private ComboBox<DeviceType> createDeviceCombo()
	{
		ComboBox<DeviceType> combo = new PrefixSelectionComboBox<>();
		combo.getItems().addAll(DeviceType.values());
		// Writes every change into the config, including a null value when the selection is
		// cleared.
		combo.valueProperty().addListener((observable, oldDevice, newDevice) -> {
			config.setDevice(newDevice);
		});
		
		GridPane.setHgrow(combo, Priority.ALWAYS);
		combo.setMaxWidth(Double.MAX_VALUE);
		
		return combo;
	}

	private ComboBox<Iso31661Alpha3CountryCode> createCountryCombo()
	{
		ComboBox<Iso31661Alpha3CountryCode> combo = new PrefixSelectionComboBox<>();
		combo.getItems().addAll(Iso31661Alpha3CountryCode.values());
		
		// Shows up to 30 countries in the open popup before it scrolls.
		combo.setVisibleRowCount(30);
		
		combo.valueProperty().addListener((observable, oldDevice, newCountry) -> {
			config.setCountry(newCountry);
		});
		return combo;
	}

	private ComboBox<FilterOperator> createOperatorCombo()
	{
		// List cells show each operator's localized name rather than its toString.
		final ComboBox<FilterOperator> combo = ComponentFactory.createComboBox(Arrays.asList(FilterOperator.values()), ComponentFactory.oneLineListCell(o -> o.getLocalizedName()));
		combo.getSelectionModel().select(config.getFilterOperator());
		
		
		// Copies the chosen operator into the config on the action event rather than through a
		// value listener.
		combo.setOnAction(e -> {
			config.setFilterOperator(combo.getValue());
		});
		
		return combo;
	}

	private TextField createFilterField()
	{
		TextField field = TextFields.createClearableTextField();
		field.setPromptText(UiStrings.getGoogleSearchConsoleDimensionFilterSearchQueryFilterTextboxTitle());
		
		field.textProperty().addListener(observable -> {
			// Reads the filterField field, which is assigned only after this method returns; the
			// listener fires only on later text changes, by which time the field is set.
			config.setSearchQueryFilter(filterField.getText());
		});
		
		return field;
	}
}
