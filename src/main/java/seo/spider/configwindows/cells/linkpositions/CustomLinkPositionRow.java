/*
 * Provides one list cell view of a single custom link position definition: a name field, a search
 * term field, a validity indicator and a delete button. The row holds only the parent tab and a
 * definition index, and it fetches the definition from the config each time through getLinkInfo.
 * Editing either field writes both values back to that definition and refreshes the status
 * indicator. Deleting removes the definition by index and asks the parent to rebuild every row,
 * because the indices of later rows shift.
 */
package seo.spider.configwindows.cells.linkpositions;

import javafx.beans.InvalidationListener;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

import org.controlsfx.control.textfield.TextFields;
import org.controlsfx.glyphfont.FontAwesome;

import seo.spider.config.ExtractionConfigStatus;
import seo.spider.configwindows.cells.GraphicItem;

import uk.co.mivotor.seospider.linkpath.CustomLinkPositionInfo;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.ui.ElementIds;
import uk.co.mivotor.utils.ui.components.ButtonBuilder;
import uk.co.mivotor.utils.ui.components.ComponentFactory;
import uk.co.mivotor.utils.ui.components.StatusIndication;
import uk.co.mivotor.utils.ui.fontawesome.FontAwesomeUtils;

final class CustomLinkPositionRow implements GraphicItem {

	private final HBox row;
	private final int index;
	private final TextField fromField;
	private final TextField toField;
	private final StatusIndication status;
	private final Button deleteButton;
	/**
	 * Kept in a field so that the same listener instance is attached to both text fields.
	 */
	private final InvalidationListener changeListener;

	final CustomLinkPositionsTab parent;

	CustomLinkPositionRow(CustomLinkPositionsTab parent, int index) {

		this.parent = parent;
		this.row = new HBox(10);
		this.changeListener = (observable) -> onFieldsChanged();

		row.setAlignment(Pos.CENTER_LEFT);
		this.index = index;

		// Logs through the tab's logger, prefixed with this row's index.
		CustomLinkPositionsTab.LOG.debug(() -> logPrefix() + "customLinkPositionInfo: " + getLinkInfo());

		this.fromField = createFromField();
		// Element ids are derived from the index, so they stay unique only while the rows are
		// rebuilt after each change.
		fromField.setId(ElementIds.customPositionsNameId(index));
		this.toField = createToField();
		toField.setId(ElementIds.customPositionsSearchTermId(index));
		this.status = StatusIndication.createValidStatusIndication();
		this.deleteButton = createDeleteButton();
		deleteButton.setId(ElementIds.customPositionsRemoveId(index));

		layoutRow(row);
		updatePrompts();
		// Listeners are attached last so that the initial setText calls in the field factories do
		// not write back to the config.
		registerListeners();
	}

	@Override
	public Node getNode() {
		return row;
	}

	private CustomLinkPositionInfo getLinkInfo() {
		return parent.config.getCustomLinkPositionConfig().getDefinition(index);
	}

	private void layoutRow(HBox customLinkPositionRow) {

		HBox.setHgrow(toField, Priority.ALWAYS);

		customLinkPositionRow.getChildren().addAll(
				fromField,
				toField,
				status.getComponent(),
				deleteButton
		);
	}

	private TextField createFromField() {

		TextField customFromField = TextFields.createClearableTextField();
		customFromField.setText(getLinkInfo().getName());
		customFromField.setDisable(!parent.isEditable());
		customFromField.setTooltip(ComponentFactory.createTooltip(""));

		// This fires on both gaining and losing focus. Either way it selects this row in the
		// parent list, which keeps the move buttons tied to the row being edited.
		customFromField.focusedProperty().addListener((observable, oldValue, newValue) ->
				parent.linkList.getSelectionModel().select(index)
		);

		return customFromField;
	}

	private TextField createToField() {

		TextField customToField = TextFields.createClearableTextField();
		customToField.setText(getLinkInfo().getSearchTerm());
		customToField.setDisable(!parent.isEditable());

		customToField.focusedProperty().addListener((observable, oldValue, newValue) ->
				parent.linkList.getSelectionModel().select(index)
		);

		return customToField;
	}

	private Button createDeleteButton() {
		return new ButtonBuilder()
				.graphic(FontAwesomeUtils.create(FontAwesome.Glyph.TRASH_ALT))
				.eventHandler(() -> {
					// Removes by position and then rebuilds the whole list. A row stays in sync
					// with the config only through that rebuild.
					parent.config.getCustomLinkPositionConfig().removeDefinition(index);
					parent.reloadItems();
				})
				.build();
	}

	private void registerListeners() {

		fromField.textProperty().addListener(changeListener);
		toField.textProperty().addListener(changeListener);
	}

	private void onFieldsChanged() {

		CustomLinkPositionsTab.LOG.debug(() -> logPrefix() + "updating configuration from UI change");

		// Both fields are written on every change, even when only one of them was edited.
		final CustomLinkPositionInfo customLinkPositionInfo = getLinkInfo();
		customLinkPositionInfo.setName(fromField.getText());
		customLinkPositionInfo.setSearchTerm(toField.getText());

		updatePrompts();

		CustomLinkPositionsTab.LOG.debug(() -> logPrefix() + "configuration updated to: " + getLinkInfo());
	}

	private void updatePrompts() {
		fromField.setPromptText(UiStrings.getConfigurationCustomLinkPositionsPromptName());
		fromField.setTooltip(ComponentFactory.createTooltip(UiStrings.getConfigurationCustomLinkPositionsTooltipName()));

		toField.setPromptText(UiStrings.getConfigurationCustomLinkPositionsPromptSearch());
		toField.setTooltip(ComponentFactory.createTooltip(UiStrings.getConfigurationCustomLinkPositionsTooltipSearch()));
		updateStatus();
	}

	private void updateStatus() {

		// The definition's own search config decides validity. An invalid one shows its reason on
		// the indicator.
		ExtractionConfigStatus extractionStatus = getLinkInfo().getSearchConfig();
		if (extractionStatus.isValid()) {
			status.setValid();
		} else {
			status.setInvalid(extractionStatus.getReason());
		}
	}

	private String logPrefix() {
		return "config[" + index + "] ";
	}
}
