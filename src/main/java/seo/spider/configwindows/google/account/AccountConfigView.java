/*
 * Lets the user pick one verified Search Console property for the current account and exposes the
 * choice as an observable account config. The constructor builds the layout once. getView then
 * fills the list from the service, selects the stored site URL, and only after that attaches the
 * selection listener. Clicking a list entry builds a new config from the service's account user
 * name and the chosen site, which updates both the property and the label. A search box narrows
 * the list through a filtered view without changing the backing list.
 */
package seo.spider.configwindows.google.account;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.geometry.VPos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.controlsfx.tools.Borders;

import seo.spider.configwindows.google.service.AccountView;
import seo.spider.google.searchconsole.GSCAccountConfig;
import seo.spider.google.searchconsole.SearchConsoleService;

public class AccountConfigView implements AccountView
{
	private static final Logger log = LogManager.getLogger(AccountConfigView.class);
	
	private final SearchConsoleService searchConsole;
	/**
	 * Holds the chosen account and site; observers of accountConfigProperty see every replacement,
	 * including those made by list clicks.
	 */
	private final ObjectProperty<GSCAccountConfig> accountConfig;
	private final Node root;

	/**
	 * Backing list of verified site URLs; the list view shows it only through the filtered wrapper
	 * made in bindSearchField.
	 */
	private final ObservableList<String> properties = FXCollections.observableArrayList();
	private ListView<String> propertyList;
	private Label selectionLabel;

	public AccountConfigView(SearchConsoleService searchConsole)
	{
		this.searchConsole = searchConsole;
		// Must be set before buildContainer runs, because the property pane reads its site URL for
		// the selection label.
		accountConfig = new SimpleObjectProperty<>(searchConsole.getAccountConfig());
		root = buildContainer();
	}
	
	public ReadOnlyObjectProperty<GSCAccountConfig> accountConfigProperty()
	{
		return accountConfig;
	}
	
	public GSCAccountConfig getAccountConfig()
	{
		return accountConfig.get();
	}
	
	public void setAccountConfig(GSCAccountConfig config)
	{
		accountConfig.set(config);
		// Once getView has attached the selection listener, this selection can fire
		// selectProperty, which replaces the config again with one built from the service's
		// account user name.
		updateSelection();
	}
	
	@Override
	public Node getView()
	{
		populateProperties();
		updateSelection();
		// Attached after the initial selection, so preselecting the stored site does not itself
		// rebuild and publish a new config.
		addSelectionListener();

		return root;
	}
	
	private void populateProperties()
	{
		for (String s : searchConsole.getVerifiedSites())
		{
			properties.add(s);
		}
	}
	
	private Node buildContainer()
	{
		VBox container = new VBox(10);
		container.getChildren().add(buildPropertyPane());
		return container;
	}
	
	private Node buildPropertyPane()
	{
		GridPane layout = new GridPane();
		layout.setVgap(10);
		layout.setHgap(10);

		ColumnConstraints column1 = new ColumnConstraints();
		column1.setPercentWidth(25);
		ColumnConstraints column2 = new ColumnConstraints();
		column2.setPercentWidth(75);
		layout.getColumnConstraints().addAll(
				column1, column2
		);
		
		TextField searchField = new TextField();
		searchField.setPromptText("Search Property");
		// Creates propertyList as a side effect, so it has to run before the rows below place
		// propertyList in the grid.
		bindSearchField(searchField);

		selectionLabel = new Label();
		
		Label profileListLabel = new Label("Available Properties");
		layout.addRow(0, new Label("Current Selection"), selectionLabel);
		layout.addRow(1, profileListLabel, propertyList);
		layout.addRow(2, new Label("Search"), searchField);

		GridPane.setValignment(profileListLabel, VPos.TOP);

		selectionLabel.setText(accountConfig.get().getSiteUrl());
		
		// Scroll to and focus the selected property once the pane is shown
		Platform.runLater(() -> {
			// Reads the index when the queued task runs, after getView has applied the stored
			// selection; with nothing selected the index is -1.
			int index = propertyList.getSelectionModel().getSelectedIndex();
			propertyList.scrollTo(index);
			propertyList.requestFocus();
			propertyList.getFocusModel().focus(index);
		});
		
		return Borders.wrap(layout)
				.lineBorder()
				.title("Select a property")
				.innerPadding(10, 5, 10, 5)
				.outerPadding(10, 0, 0, 0)
				.buildAll();
	}
	
	private void updateSelection()
	{
		final GSCAccountConfig account = accountConfig.get();
		
		log.info("Setting property to be " + account.getSiteUrl());
		
		propertyList.getSelectionModel().select(account.getSiteUrl());
	}

	private void bindSearchField(TextField searchField)
	{
		FilteredList<String> filteredData = new FilteredList<>(properties, s -> true);
		propertyList = new ListView<>(filteredData);
		
		// An invalidation listener, so it runs on each text change and rebuilds the predicate from
		// the current text; matching is case-sensitive, so the filter "ab" keeps "xaby" but hides
		// "xAby".
		searchField.textProperty().addListener((observable) -> {
			String filter = searchField.getText();
			if (filter == null || filter.length() == 0)
			{
				filteredData.setPredicate(s -> true);
			}
			else
			{
				filteredData.setPredicate(s -> s.contains(filter));
			}
		});
	}
	
	private void addSelectionListener()
	{
		propertyList.getSelectionModel().selectedItemProperty().addListener((value, oldSelection, newSelection) -> {
			String selected = newSelection;
			// Null arrives when the selection is cleared; the config and label then keep their
			// last values.
			if (selected != null)
			{
				log.info("Setting property " + selected);
				selectProperty(selected);
				selectionLabel.setText(selected);
			}
		});
	}
	
	private void selectProperty(String property)
	{
		// Takes the user name from the service's stored config rather than from the property, and
		// pairs it with the clicked site.
		GSCAccountConfig account = new GSCAccountConfig(searchConsole.getAccountConfig().getAccountUserName(), property);
		accountConfig.set(account);
	}
}
