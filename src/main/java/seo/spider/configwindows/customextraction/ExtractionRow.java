/*
 * Provides one editable row of the custom extraction list, bound by index to one filter in the
 * shared SpiderCustomExtractionConfig. The constructor builds the controls in a fixed order, lays
 * them out, applies the type-dependent state and only then attaches its change listeners. Each
 * later edit copies every control value back into the filter through updateConfig, and
 * refreshControls then shows, hides and re-prompts fields for the selected extraction type and
 * revalidates the status indicator. Duplicate and delete change the config directly and ask the
 * owning dialog to rebuild every row, since positions shift.
 */
package seo.spider.configwindows.customextraction;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.beans.InvalidationListener;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.controlsfx.control.textfield.TextFields;
import org.controlsfx.glyphfont.FontAwesome.Glyph;

import seo.spider.config.ExtractionConfigStatus;
import seo.spider.config.SpiderCustomExtractionConfig;
import seo.spider.configwindows.cells.GraphicItem;
import seo.spider.extraction.CustomExtractionInfo;
import seo.spider.extraction.CustomExtractionInfo.ExtractionType;

import uk.co.mivotor.ui.ElementIds;
import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.string.SfToStringBuilder;
import uk.co.mivotor.utils.ui.components.ButtonBuilder;
import uk.co.mivotor.utils.ui.components.ComponentFactory;
import uk.co.mivotor.utils.ui.components.DropDown;
import uk.co.mivotor.utils.ui.components.ExpandableTextField;
import uk.co.mivotor.utils.ui.components.StatusIndication;
import uk.co.mivotor.utils.utils.Translatable;

class ExtractionRow implements GraphicItem {

    private final HBox rowBox;
    /**
     * Position of this row's filter in the config. It is not updated when filters move, which is
     * why the dialog throws rows away and rebuilds them after each count change.
     */
    private final int index;
    private final TextField nameField;
    private final DropDown<ExtractionType> modeDropDown;
    private final DropDown<CustomExtractionInfo.DataType> dataTypeDropDown;
    private final ExpandableTextField expressionField;
    private final StatusIndication statusIndicator;
    private final ExpandableTextField attributeField;
    private final Button copyButton;
    private final Button deleteButton;

    /**
     * Created in the constructor but attached only in bindListeners, after all controls hold their
     * initial values, so filling the controls does not trigger updateConfig.
     */
    private InvalidationListener changeListener;
    private Consumer<ExtractionType> modeListener;
    private Consumer<CustomExtractionInfo.DataType> dataTypeListener;

    final CustomExtractionDialog owner;

    public ExtractionRow(CustomExtractionDialog owner, int index) {
        this.owner = owner;
        this.rowBox = new HBox(10);
        this.changeListener = o -> updateConfig();
        // A mode change writes all controls to the filter and then rebuilds the data type list,
        // because whether FUNCTION_VALUE is offered depends on the mode.
        this.modeListener = m -> {
                                    updateConfig();
                                    resetDataTypes();
                                };
        this.dataTypeListener = dt -> updateConfig();

        rowBox.setAlignment(Pos.CENTER_LEFT);

        this.index = index;

        CustomExtractionDialog.log.debug(() -> logPrefix() + "customExtractionInfo: " + getInfo());

        nameField = createNameField();
        nameField.setId(ElementIds.customExtractionNameId(this.index));

        modeDropDown = createModeDropDown();
        modeDropDown.setId(ElementIds.customExtractionTypeId(this.index));

        // Must come after the mode drop-down, because buildDataTypes reads its selected item.
        dataTypeDropDown = createDataTypeDropDown();
        dataTypeDropDown.setId(ElementIds.customExtractionModeId(this.index));

        // Must exist before createExpressionField runs, because that field's own listener calls
        // refreshStatus as soon as its initial text is set.
        statusIndicator = StatusIndication.createValidStatusIndication();

        expressionField = createExpressionField();
        expressionField.setId(ElementIds.customExtractionExpressionId(this.index));

        attributeField = createAttributeField();
        attributeField.setId(ElementIds.customAttributeFieldId(index));

        copyButton = createCopyButton();
        copyButton.setId(ElementIds.customExtractionDuplicateId(this.index));

        deleteButton = createDeleteButton();
        deleteButton.setId(ElementIds.customExtractionRemoveId(this.index));

        layoutRow(rowBox);

        // Runs before bindListeners, so the type-dependent visibility and prompts are in place
        // without writing anything back to the config.
        refreshControls();

        bindListeners();
    }

    @Override
    public Node getNode() {
        return rowBox;
    }

    /**
     * Looked up on every call instead of cached, so all reads and writes go straight to whichever
     * filter currently sits at this index.
     */
    final CustomExtractionInfo getInfo() {
        final SpiderCustomExtractionConfig conf = owner.settings.getCustomExtractionConfig();
        return conf.getFilter(index);
    }

    private void layoutRow(HBox rowBox) {
        HBox.setHgrow(expressionField, Priority.ALWAYS);

        rowBox.getChildren().addAll(
                nameField,
                modeDropDown.getNode(),
                expressionField,
                statusIndicator.getComponent(),
                dataTypeDropDown.getNode(),
                attributeField,
                copyButton,
                deleteButton);
    }

    private ExpandableTextField createExpressionField() {
        final ExpandableTextField field = new ExpandableTextField();
        final TextField popoverField = new TextField();
        popoverField.setPrefWidth(800);
        field.setPopOverContent(new BorderPane(popoverField));
        field.textProperty().bindBidirectional(popoverField.textProperty());
        // Added before setText below, so setting the initial text already writes the expression
        // and refreshes the status. Later edits also reach changeListener, which calls
        // updateConfig as well.
        field.textProperty().addListener(invalidationListener -> {
            final CustomExtractionInfo info = getInfo();
            info.setExpression(field.getText());
            refreshStatus();
        });

        field.setText(getInfo().getExpression());

        field.setDisable(!owner.isEditable());
        return field;
    }

    private ExpandableTextField createAttributeField() {
        final ExpandableTextField field = new ExpandableTextField();
        final TextField popoverField = new TextField();
        popoverField.setPrefWidth(800);
        field.setPopOverContent(new BorderPane(popoverField));
        field.textProperty().bindBidirectional(popoverField.textProperty());
        // Works like the expression listener, including firing for the initial text, but does not
        // refresh the status indicator.
        field.textProperty().addListener(invalidationListener -> {
            final CustomExtractionInfo info = getInfo();
            info.setAttribute(field.getText());
        });

        field.setText(getInfo().getAttribute());

        field.setDisable(!owner.isEditable());
        return field;
    }

    private TextField createNameField() {
        final TextField field = TextFields.createClearableTextField();

        field.setText(getInfo().getName());

        field.setDisable(!owner.isEditable());

        field.setTooltip(ComponentFactory.createTooltip("Extractor name, for example \"price\", to make reports easier to read"));

        return field;
    }

    private DropDown<ExtractionType> createModeDropDown() {
        // INACTIVE is left out, so it can never be picked from the list.
        final DropDown<ExtractionType> dropDown = new DropDown<>(
                Stream.of(ExtractionType.values())
                        .filter(m -> m != ExtractionType.INACTIVE)
                        .collect(Collectors.toList()),
                Translatable::getLocalizedName);

        dropDown.setSelectedItem(getInfo().getExtractionType());
        dropDown.setTooltip("Select a mode of extraction");
        dropDown.getNode().setDisable(!owner.isEditable());
        return dropDown;
    }

    private DropDown<CustomExtractionInfo.DataType> createDataTypeDropDown() {
        final DropDown<CustomExtractionInfo.DataType> dropDown = new DropDown<>(
                buildDataTypes(),
                Translatable::getLocalizedName);

        dropDown.setSelectedItem(getInfo().getDataType());
        dropDown.setTooltip("Select the data to extract");
        dropDown.getNode().setDisable(!owner.isEditable());
        return dropDown;
    }

    private List<CustomExtractionInfo.DataType> buildDataTypes() {
        List<CustomExtractionInfo.DataType> dataTypes = new ArrayList<>();
        dataTypes.add(CustomExtractionInfo.DataType.INNER_HTML);
        dataTypes.add(CustomExtractionInfo.DataType.OUTER_HTML);
        dataTypes.add(CustomExtractionInfo.DataType.INNER_TEXT);

        // For example, XPATH gives four choices, ending with FUNCTION_VALUE; any other mode gives
        // only the first three.
        if (modeDropDown.getSelectedItem().equals(ExtractionType.XPATH)) {
            dataTypes.add(CustomExtractionInfo.DataType.FUNCTION_VALUE);
        }

        return dataTypes;
    }

    private Button createCopyButton() {
        final SpiderCustomExtractionConfig conf = owner.settings.getCustomExtractionConfig();
        return new ButtonBuilder()
            .graphic(Glyph.COPY)
            .eventHandler(() -> {
                // After the config duplicates this filter, reloadRows rebuilds all rows so that
                // the copy and every later filter get rows with the right indices.
                conf.duplicateFilter(index);
                owner.reloadRows();
            })
            .disabled(conf.getFilterCount() >= 100)
            .build();
    }

    private Button createDeleteButton() {
        return new ButtonBuilder().graphic(Glyph.TRASH_ALT)
            .eventHandler(() -> {
                final SpiderCustomExtractionConfig conf = owner.settings.getCustomExtractionConfig();
                // Filters after this one move down one position, so the surviving rows are rebuilt
                // rather than kept.
                conf.removeFilter(index);
                owner.reloadRows();
            })
            .build();
    }

    /**
     * buildDataTypes always puts INNER_HTML first, so that is the data type selected after each
     * rebuild.
     */
    private void resetDataTypes() {
        dataTypeDropDown.setItems(buildDataTypes());
        dataTypeDropDown.selectFirst();
    }

    private void bindListeners() {
        nameField.textProperty().addListener(changeListener);
        modeDropDown.setOnAction(modeListener);
        dataTypeDropDown.setOnAction(dataTypeListener);
        expressionField.textProperty().addListener(changeListener);
        attributeField.textProperty().addListener(changeListener);
    }

    /**
     * Copies all five values on any single change, so the filter always matches the full state of
     * the row, not just the control that changed.
     */
    private void updateConfig() {

        CustomExtractionDialog.log.debug(() -> logPrefix() + "updating configuration from UI change");

        final ExtractionType selectedExtractionType = modeDropDown.getSelectedItem();

        getInfo().setName(nameField.getText());
        getInfo().setExtractionType(selectedExtractionType);
        getInfo().setDataType(dataTypeDropDown.getSelectedItem());
        getInfo().setExpression(expressionField.getText());
        getInfo().setAttribute(attributeField.getText());

        refreshControls();

        CustomExtractionDialog.log.debug(() -> logPrefix() + "configuration updated to: " + getInfo());
    }

    private void refreshControls() {
        CustomExtractionDialog.log.debug(() -> logPrefix() + "enabling and disabling stuff");

        final ExtractionType type = getInfo().getExtractionType();

        nameField.setPromptText(type.getNamePrompt());
        // refreshControls runs after createNameField, so this setting replaces the
        // editability-based disable set there; in read-only mode the dialog disables the whole
        // list anyway.
        nameField.setDisable(!type.isNameEnabled());

        // Only visibility changes, so hidden controls keep their space in the row.
        dataTypeDropDown.getNode().setVisible(type.hasDataType());

        expressionField.setVisible(type.hasExpression());
        expressionField.setPromptText(type.getExpressionPrompt());
        expressionField.setTooltip(ComponentFactory.createTooltip(type.getExpressionTooltip()));

        attributeField.setVisible(type.hasAttribute());
        attributeField.setPromptText(type.getAttributePrompt());
        attributeField.setTooltip(ComponentFactory.createTooltip(type.getAttributeTooltip()));

        refreshStatus();
    }

    private void refreshStatus() {
        final CustomExtractionInfo info = getInfo();
        // The indicator is hidden for unsupported filters; for supported ones each refresh builds
        // a config through toConfig and shows its reason when that config is invalid.
        statusIndicator.setVisible(info.isSupported());
        if (info.isSupported()) {
            final ExtractionConfigStatus status = info.toConfig();
            if (status.isValid()) {
                statusIndicator.setValid();
            } else {
                statusIndicator.setInvalid(status.getReason());
            }
        }
    }

    private String logPrefix() {
        return "config[" + index + "] ";
    }

    @Override public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final ExtractionRow rhs = (ExtractionRow) o;

        // Rows are equal when the index and the shown values match, with mode and data type
        // compared by localized name; hashCode uses the same fields, so the two stay consistent.
        return new EqualsBuilder()
                .append(index, rhs.index)
                .append(nameField.getText(), rhs.nameField.getText())
                .append(modeDropDown.getSelectedItem().getLocalizedName(), rhs.modeDropDown.getSelectedItem().getLocalizedName())
                .append(dataTypeDropDown.getSelectedItem().getLocalizedName(), rhs.dataTypeDropDown.getSelectedItem().getLocalizedName())
                .append(expressionField.getText(), rhs.expressionField.getText())
                .append(attributeField.getText(), rhs.attributeField.getText())
                .isEquals();
    }

    @Override public int hashCode() {
        return new HashCodeBuilder(17, 37)
                .append(index)
                .append(nameField.getText())
                .append(modeDropDown.getSelectedItem().getLocalizedName())
                .append(dataTypeDropDown.getSelectedItem().getLocalizedName())
                .append(expressionField.getText())
                .append(attributeField.getText())
                .toHashCode();
    }

    @Override public String toString() {
        // Uses the index and the current control values, not the stored filter, so it shows what
        // the row currently displays.
        return new SfToStringBuilder("ConfigRow", this)
                .append("mFilterIndex", index)
                .append("mName", nameField.getText())
                .append("mMode", modeDropDown.getSelectedItem().getLocalizedName())
                .append("mDataType", dataTypeDropDown.getSelectedItem().getLocalizedName())
                .append("mExpression", expressionField.getText())
                .append("mAttribute", attributeField.getText())
                .toString();
    }
}
