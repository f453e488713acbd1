/*
 * Shows the editable list of custom link position definitions. It has a header, an enable
 * checkbox, the list and a row of buttons for delete all, move up, move down and add. Each button
 * changes SpiderCustomLinkPositionConfig and then calls reloadItems, which rebuilds every row from
 * the config by index. Because of this, the config is always the source of truth and the rows are
 * throwaway views. selectedIndex is shared between the selection listener and the items listener
 * so that a selection lost during a reload can be restored. buildContent must be called before the
 * panel is used.
 */
package seo.spider.configwindows.cells.linkpositions;

import java.util.ArrayList;
import java.util.Collection;

import javafx.collections.ListChangeListener;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ListView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.controlsfx.glyphfont.FontAwesome;

import seo.spider.config.SpiderConfig;
import seo.spider.config.SpiderCustomLinkPositionConfig;
import seo.spider.configwindows.LicensedConfigPanel;
import seo.spider.configwindows.cells.GraphicListCell;
import seo.spider.ui.UIStateCoordinator;

import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.ui.components.ButtonBuilder;
import uk.co.mivotor.utils.ui.components.ButtonRowBuilder;
import uk.co.mivotor.utils.ui.components.ComponentFactory;
import uk.co.mivotor.utils.ui.javafx.util.PlaceholderUtils;
import uk.co.mivotor.utils.ui.javafx.util.TextFlowUtils;

final class CustomLinkPositionsTab extends LicensedConfigPanel {

	static final Logger LOG = LogManager.getLogger(CustomLinkPositionsTab.class);

	/**
	 * Package visible so that each row can reach the definitions and the editability check.
	 */
	final SpiderConfig config;
	final ListView<CustomLinkPositionRow> linkList = createListView();
	/**
	 * Last non-negative row selection, or -1 when nothing is selected. The move buttons use it as
	 * their source index.
	 */
	private int selectedIndex = -1;

	CustomLinkPositionsTab(SpiderConfig config, UIStateCoordinator uiStateCoordinator) {

		super(config.isFullVersion(), uiStateCoordinator);
		this.config = config;
	}

	Node buildContent() {

		// This runs before buildListSection so that the delete all button sees the real item count
		// when it sets its initial disabled state.
		reloadItems();

		BorderPane borderPane = new BorderPane();
		borderPane.setTop(buildHeader());
		borderPane.setCenter(buildListSection());
		return borderPane;
	}

	private VBox buildHeader() {

		VBox header = new VBox(10);
		header.setPadding(new Insets(10, 0, 10, 0));

		// The header shows the licence label when isLicenceRequired is false, the active licence
		// label when a licence is required and active, and neither otherwise.
		if (!isLicenceRequired()) {
			header.getChildren().add(createLicenceLabel());
		} else if (isLicenceActive()) {
			header.getChildren().add(createActiveLicenceLabel());
		}

		header.getChildren().add(TextFlowUtils.createFromHtml(UiStrings.getConfigurationCustomLinkPositionsHelp()));

		return header;
	}

	private VBox buildListSection() {

		SpiderCustomLinkPositionConfig customLinkPositionConfig = config.getCustomLinkPositionConfig();

		Button moveUp = createMoveUpButton(customLinkPositionConfig);
		Button moveDown = createMoveDownButton(customLinkPositionConfig);
		Button add = createAddButton(customLinkPositionConfig);
		Button deleteAll = createDeleteAllButton(customLinkPositionConfig);

		// When the selection drops to -1, which can happen while the items are being replaced,
		// selectedIndex keeps its old value and the buttons are set from that value. With 3 rows
		// and row 2 selected, move down is disabled because 2 >= 3 - 1, and move up stays enabled.
		linkList.getSelectionModel().selectedIndexProperty().addListener((observable, oldValue, newValue) -> {
			if (newValue.intValue() >= 0) {
				selectedIndex = newValue.intValue();
				moveUp.setDisable(selectedIndex == 0);
				moveDown.setDisable(selectedIndex >= linkList.getItems().size() - 1);
			} else if (selectedIndex >= 0) {
				moveUp.setDisable(selectedIndex <= 0);
				moveDown.setDisable(selectedIndex >= linkList.getItems().size() - 1);
			} else {
				moveUp.setDisable(true);
				moveDown.setDisable(true);
			}
		});

		// Every change to the list re-applies the 100 definition cap to add and the empty check to
		// delete all. It then reselects the remembered row if that row is still in range, so a
		// moved row stays highlighted after reloadItems.
		linkList.getItems().addListener((ListChangeListener<CustomLinkPositionRow>) c -> {
			add.setDisable(c.getList().size() >= 100);
			deleteAll.setDisable(c.getList().isEmpty());

			if (selectedIndex >= 0 && selectedIndex <= linkList.getItems().size() - 1) {
				linkList.getSelectionModel().select(selectedIndex);
			}
		});

		HBox buttonBox = new ButtonRowBuilder()
				.leftButtons(deleteAll)
				.rightButtons(moveUp, moveDown, add)
				.padding(new Insets(5))
				.useEmbeddedStyle()
				.withBorders()
				.build();

		// Unticking the box stores the flag in the config and disables both the list and the
		// buttons.
		CheckBox enabledCheckbox = ComponentFactory.createCheckbox(
				UiStrings.getConfigurationCustomLinkPositionsCheckbox(),
				customLinkPositionConfig.isEnabled(),
				selected -> {
					customLinkPositionConfig.setEnabled(selected);
					linkList.setDisable(!selected);
					buttonBox.setDisable(!selected);
				}
		);
		enabledCheckbox.setId("configuration_custom_link_positions_enable");
		enabledCheckbox.setPadding(new Insets(0, 0, 10, 0));

		linkList.setDisable(!enabledCheckbox.isSelected());
		buttonBox.setDisable(!enabledCheckbox.isSelected());

		VBox listSection = new VBox(enabledCheckbox, linkList, buttonBox);
		linkList.getStyleClass().addAll("sf-border", "config-row-list-view");
		VBox.setVgrow(linkList, Priority.ALWAYS);
		// When the panel is not editable, the whole section is disabled, which covers the
		// checkbox, the list and the buttons.
		listSection.setDisable(!isEditable());

		return listSection;
	}

	private Button createAddButton(SpiderCustomLinkPositionConfig customLinkPositionConfig) {

		Button result = new ButtonBuilder()
				.text(UiStrings.getConfigurationCustomAdd())
				.graphic(FontAwesome.Glyph.PLUS)
				.eventHandler(() -> {
					customLinkPositionConfig.addDefaultDefinition();
					reloadItems();
				})
				.id("configuration_custom_link_positions_add")
				.build();

		// The initial state matches the items listener's rule: 100 or more definitions disables
		// add.
		result.setDisable(customLinkPositionConfig.getDefinitionCount() >= 100);

		return result;
	}

	private Button createDeleteAllButton(SpiderCustomLinkPositionConfig customLinkPositionConfig) {

		return new ButtonBuilder()
				.text(UiStrings.getConfigurationCustomLinkPositionsDeleteAll())
				.graphic(FontAwesome.Glyph.TRASH)
				.eventHandler(() -> {
					// Resetting selectedIndex first means the items listener has nothing to
					// reselect once the list is empty.
					selectedIndex = -1;
					customLinkPositionConfig.clearDefinitions();
					reloadItems();
				})
				.isDangerous()
				.disabled(linkList.getItems().isEmpty())
				.id("configuration_custom_link_positions_delete_all")
				.build();
	}

	private Button createMoveUpButton(SpiderCustomLinkPositionConfig customLinkPositionConfig) {

		return new ButtonBuilder()
				.text(UiStrings.getConfigurationCustomLinkPositionsMoveUp())
				.graphic(FontAwesome.Glyph.ARROW_UP)
				.eventHandler(() -> {
					// The button is enabled only when selectedIndex > 0, so the target is never
					// negative. With row 2 selected, definition 2 moves to 1 and selectedIndex
					// becomes 1, and the reload then reselects row 1.
					customLinkPositionConfig.moveDefinition(selectedIndex, selectedIndex - 1);
					selectedIndex--;
					reloadItems();
				})
				.id("configuration_custom_link_positions_move_up")
				.disabled()
				.build();
	}

	private Button createMoveDownButton(SpiderCustomLinkPositionConfig customLinkPositionConfig) {

		return new ButtonBuilder()
				.text(UiStrings.getConfigurationCustomLinkPositionsMoveDown())
				.graphic(FontAwesome.Glyph.ARROW_DOWN)
				.eventHandler(() -> {
					// The button is enabled only when selectedIndex is below the last row. With
					// row 0 selected in 3 rows, definition 0 moves to 1 and selectedIndex follows
					// it.
					customLinkPositionConfig.moveDefinition(selectedIndex, selectedIndex + 1);
					selectedIndex++;
					reloadItems();
				})
				.id("configuration_custom_link_positions_move_down")
				.disabled()
				.build();
	}

	/**
	 * This is static because it runs from a field initializer, before config has been assigned.
	 */
	private static ListView<CustomLinkPositionRow> createListView() {

		final ListView<CustomLinkPositionRow> listView = new ListView<>();
		listView.setFixedCellSize(40.0);
		listView.setCellFactory(listView1 -> new GraphicListCell<>());
		listView.setPrefWidth(1250);
		listView.setId("configuration_custom_link_positions_listview");
		listView.setPlaceholder(PlaceholderUtils.createTextPlaceholder(
				UiStrings.getConfigurationCustomLinkPositionsPlaceholder(),
				TextAlignment.CENTER
		));

		return listView;
	}

	/**
	 * Creates a fresh row for each definition index and swaps them all in at once. This keeps each
	 * row's index equal to its definition's current position after adds, moves and deletes.
	 */
	final void reloadItems() {

		final SpiderCustomLinkPositionConfig customLinkPositionConfig = config.getCustomLinkPositionConfig();

		final Collection<CustomLinkPositionRow> items = new ArrayList<>();
		for (int i = 0; i < customLinkPositionConfig.getDefinitionCount(); ++i) {
			items.add(new CustomLinkPositionRow(this, i));
		}
		linkList.getItems().setAll(items);
	}
}
