/*
 * Provides one editable row of the custom search dialog, bound to the search at a fixed index in
 * the spider config's custom search config. Each control writes its changes straight into that
 * CustomSearchInfo, and the search is looked up by index every time it is needed. The data type
 * handler rebuilds the expanded query editor, and the scope handler shows or hides the XPath
 * field; the regex and XPath status icons are revalidated after each relevant change. Copy and
 * delete change the config and then ask the owning dialog to rebuild every row, so a row never
 * outlives a change to the list's indexes.
 */
package seo.spider.configwindows.customsearch;

import java.util.Arrays;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.TextInputControl;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.controlsfx.control.textfield.TextFields;
import org.controlsfx.glyphfont.FontAwesome;

import seo.spider.config.ExtractionConfigStatus;
import seo.spider.config.custom.search.CustomSearchInfo;
import seo.spider.config.custom.search.SearchDataType;
import seo.spider.config.custom.search.SearchMode;
import seo.spider.config.custom.search.SearchScope;
import seo.spider.config.custom.search.SpiderCustomSearchConfig;
import seo.spider.configwindows.cells.GraphicItem;

import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.ui.ElementIds;
import uk.co.mivotor.utils.string.SfToStringBuilder;
import uk.co.mivotor.utils.ui.components.ButtonBuilder;
import uk.co.mivotor.utils.ui.components.ComponentFactory;
import uk.co.mivotor.utils.ui.components.DropDown;
import uk.co.mivotor.utils.ui.components.ExpandableTextField;
import uk.co.mivotor.utils.ui.components.StatusIndication;

/**
 * Provides the row's node to the list through GraphicItem; the list cells display that node.
 */
final class CustomSearchRow implements GraphicItem {

    private final HBox rowBox;
    /**
     * Position of this row's search in the config; it stays valid only until the owner rebuilds
     * the rows.
     */
    private final int index;

    private final TextField nameField;
    private final TextField queryField;
    private final TextField xpathField;

    private final DropDown<SearchMode> modeDropDown;
    private final DropDown<SearchDataType> dataTypeDropDown;
    private final DropDown<SearchScope> scopeDropDown;

    private final CheckBox caseSensitiveBox;

    /**
     * Content of the query field's pop-over, whose children are replaced whenever the data type
     * changes.
     */
    private final VBox popOverBox;
    private final Button copyButton;
    private final Button deleteButton;

    private final StatusIndication regexStatus;
    private final StatusIndication xpathStatus;

    /**
     * Starts as a detached TextField and is replaced by the data type handler with the editor for
     * the chosen type.
     */
    private TextInputControl queryArea = new TextField();

    /**
     * Gives access to the config and to reloadRows, which copy and delete call after changing the
     * list.
     */
    final CustomSearchDialog owner;

    CustomSearchRow(final CustomSearchDialog owner, final int idx) {
        this.owner = owner;
        rowBox = new HBox(10);
        popOverBox = new VBox(10);
        rowBox.setAlignment(Pos.CENTER_LEFT);

        index = idx;

        // Order matters: the data type handler uses queryField, caseSensitiveBox and regexStatus,
        // and the scope handler uses xpathField and xpathStatus, so each of these is created
        // before the drop-down whose handler reads it.
        nameField = createNameField();
        modeDropDown = createModeDropDown();
        caseSensitiveBox = createCaseBox();
        queryField = createQueryField();
        regexStatus = StatusIndication.createValidStatusIndication();
        dataTypeDropDown = createDataTypeDropDown();
        // Created before the XPath field because that field's text listener, which setText can
        // fire during creation, calls updateXPathStatus.
        xpathStatus = StatusIndication.createValidStatusIndication();
        xpathField = createXPathField();
        scopeDropDown = createScopeDropDown();

        copyButton = createCopyButton();
        deleteButton = createDeleteButton();

        layoutRow();
        // Sets the regex status icon's visibility and state for the row's initial data type.
        updateQueryStatus();
    }

    @Override
    public Node getNode() {
        return rowBox;
    }

    /**
     * Looked up on each call rather than cached, so it always returns whichever search currently
     * sits at this index.
     */
    final CustomSearchInfo getSearchInfo() {
        return owner.spiderConfig.getCustomSearchConfig().getSearch(index);
    }

    private void layoutRow() {
        rowBox.getChildren().addAll(
                nameField,
                modeDropDown.getNode(),
                dataTypeDropDown.getNode(),
                queryField,
                regexStatus.getComponent(),
                scopeDropDown.getNode(),
                xpathField,
                xpathStatus.getComponent(),
                copyButton,
                deleteButton);
    }

    private TextField createNameField() {
        // The search is captured once here, so the name listener keeps writing to this object even
        // if the list is later rebuilt.
        final CustomSearchInfo searchInfo = getSearchInfo();
        final TextField nameField = TextFields.createClearableTextField();
        nameField.setId(ElementIds.customSearchNameId(index));
        nameField.setPrefWidth(100);

        nameField.setText(searchInfo.getName());
        nameField.setTooltip(ComponentFactory.createTooltip(UiStrings.getConfigurationCustomSearchNameTooltip()));
        nameField.textProperty().addListener(observable -> searchInfo.setName(nameField.getText()));
        return nameField;
    }

    private DropDown<SearchMode> createModeDropDown() {
        final DropDown<SearchMode> modeDropDown = new DropDown<>(Arrays.asList(SearchMode.values()), SearchMode::getLocalizedName);
        modeDropDown.setId(ElementIds.customSearchModeId(index));
        // The handler is registered before the initial selection is applied, so any action that
        // the selection triggers already writes to the search.
        modeDropDown.setOnAction(mode -> getSearchInfo().setMode(mode));
        modeDropDown.setSelectedItem(getSearchInfo().getMode());
        return modeDropDown;
    }

    private CheckBox createCaseBox() {
        final CustomSearchInfo searchInfo = getSearchInfo();
        final CheckBox caseSensitiveBox = new CheckBox(UiStrings.getConfigurationCustomSearchSearchForTextCase());

        caseSensitiveBox.setId(ElementIds.customSearchCaseSensitiveId(index));

        caseSensitiveBox.setSelected(searchInfo.isCaseSensitiveTextSearch());
        caseSensitiveBox.setOnAction(event ->
                searchInfo.setCaseSensitiveTextSearch(caseSensitiveBox.isSelected()));
        caseSensitiveBox.setPadding(new Insets(0, 0, 10, 0));

        return caseSensitiveBox;
    }

    /**
     * The expand button is given an id per row so that each row's pop-over control can be found on
     * its own.
     */
    private TextField createQueryField() {
        final ExpandableTextField queryField = new ExpandableTextField();
        HBox.setHgrow(queryField, Priority.ALWAYS);
        queryField.setId(ElementIds.customSearchQueryId(index));
        queryField.setPopOverContent(popOverBox);
        queryField.getClearButton().setId(ElementIds.customSearchQueryExpandButtonId(index));
        return queryField;
    }

    private DropDown<SearchDataType> createDataTypeDropDown() {
        final DropDown<SearchDataType> dataTypeDropDown = new DropDown<>(Arrays.asList(SearchDataType.values()), SearchDataType::getLocalizedName);
        dataTypeDropDown.setId(ElementIds.customSearchDataTypeId(index));
        // Each data type gets its own editor: REGEX uses a single-line field 800 wide, and TEXT
        // uses a multi-line area with the case-sensitivity box under it.
        dataTypeDropDown.setOnAction(dataType -> {
            getSearchInfo().setDataType(dataType);
            switch (dataType) {
                case REGEX:
                    queryArea = new TextField();
                    queryArea.setPrefWidth(800);
                    popOverBox.getChildren().setAll(queryArea);
                    break;
                case TEXT:
                    queryArea = new TextArea();
                    popOverBox.getChildren().setAll(queryArea, caseSensitiveBox);
                    break;
                default:
                    throw new IllegalStateException("Unexpected custom search datatype " + dataType);
            }
            queryField.setPromptText(UiStrings.getConfigurationCustomSearchSearchForPrompt());
            queryArea.setId(ElementIds.customSearchQueryExpandedTextControlId(index));
            // Binding to the compact field's text keeps the pop-over editor and the visible field
            // showing the same query.
            queryArea.textProperty().bindBidirectional(queryField.textProperty());
            // Every edit is written into the search and revalidated, so the regex icon follows
            // each keystroke.
            queryArea.textProperty().addListener(observable -> {
                getSearchInfo().setQuery(queryArea.getText());
                updateQueryStatus();
            });
            // Loads the stored query into the new editor; through the binding, this also fills the
            // compact field.
            queryArea.setText(getSearchInfo().getQuery());
            queryField.requestFocus();
            updateQueryStatus();
        });
        dataTypeDropDown.setSelectedItem(getSearchInfo().getDataType());
        return dataTypeDropDown;
    }

    private DropDown<SearchScope> createScopeDropDown() {
        final DropDown<SearchScope> scopeDropDown = new DropDown<>(Arrays.asList(SearchScope.values()), SearchScope::getLocalizedName);
        scopeDropDown.setId(ElementIds.customSearchScopeId(index));
        scopeDropDown.setOnAction(scope -> {
            getSearchInfo().setScope(scope);
            // The XPath field is shown only for the XPATH scope; updateXPathStatus shows or hides
            // its status icon to match.
            xpathField.setVisible(scope == SearchScope.XPATH);
            updateXPathStatus();
        });
        scopeDropDown.setSelectedItem(getSearchInfo().getScope());
        return scopeDropDown;
    }

    private TextField createXPathField() {
        final ExpandableTextField xpathField = new ExpandableTextField();
        xpathField.setId(ElementIds.customSearchScopeXpathId(index));
        xpathField.setPromptText(UiStrings.getConfigurationCustomSearchSearchInXPathPrompt());
        xpathField.setPrefWidth(120d);

        final TextField textField = new TextField();
        textField.setPrefWidth(800);
        xpathField.setPopOverContent(new BorderPane(textField));
        xpathField.textProperty().bindBidirectional(textField.textProperty());
        // Writes each XPath edit into the search and revalidates it; the pop-over text field edits
        // the same text through the binding.
        xpathField.textProperty().addListener(observable -> {
            getSearchInfo().setXPath(xpathField.getText());
            updateXPathStatus();
        });
        // Loads the stored XPath, which can also fire the listener above and set the initial
        // status.
        xpathField.setText(getSearchInfo().getXPath());
        return xpathField;
    }

    private Button createCopyButton() {
        final SpiderCustomSearchConfig customSearchConfig = owner.spiderConfig.getCustomSearchConfig();
        return new ButtonBuilder()
                .graphic(FontAwesome.Glyph.COPY)
                .eventHandler(() -> {
                    customSearchConfig.duplicateSearch(index);
                    owner.reloadRows();
                })
                .id(ElementIds.customSearchScopeDuplicateId(index))
                .disabled(customSearchConfig.getSearchCount() >= 100)
                .build();
    }

    private Button createDeleteButton() {
        return new ButtonBuilder()
                .graphic(FontAwesome.Glyph.TRASH_ALT)
                .eventHandler(() -> {
                    // Removing the search shifts every later index down by one, which is why all
                    // rows are rebuilt right after.
                    owner.spiderConfig.getCustomSearchConfig().removeSearch(index);
                    owner.reloadRows();
                })
                .id(ElementIds.customSearchScopeDeleteId(index))
                .build();
    }

    /**
     * Hides the status icon unless the data type is REGEX; in that case it shows either the valid
     * state or the reason the pattern failed validation.
     */
    private void updateQueryStatus() {
        final CustomSearchInfo searchInfo = getSearchInfo();
        final boolean regexMode = searchInfo.getDataType() == SearchDataType.REGEX;
        regexStatus.setVisible(regexMode);
        if (regexMode) {
            final ExtractionConfigStatus status = searchInfo.validateRegex();
            if (status.isValid()) {
                regexStatus.setValid();
            } else {
                regexStatus.setInvalid(status.getReason());
            }
        }
    }

    /**
     * Does the same for the XPath status, which is visible only when the scope is XPATH.
     */
    private void updateXPathStatus() {
        final CustomSearchInfo searchInfo = getSearchInfo();
        final boolean xpathMode = searchInfo.getScope() == SearchScope.XPATH;
        xpathStatus.setVisible(xpathMode);
        if (xpathMode) {
            final ExtractionConfigStatus status = searchInfo.validateXPath();
            if (status.isValid()) {
                xpathStatus.setValid();
            } else {
                xpathStatus.setInvalid(status.getReason());
            }
        }
    }

    /**
     * Compares the index and the current control values; mode and scope are compared by localized
     * name, while the data type is compared as the enum value.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (null == obj || getClass() != obj.getClass()) {
            return false;
        }

        final CustomSearchRow that = (CustomSearchRow) obj;
        return new EqualsBuilder()
                .append(this.index, that.index)
                .append(this.nameField.getText(), that.nameField.getText())
                .append(this.modeDropDown.getSelectedItem().getLocalizedName(), that.modeDropDown.getSelectedItem().getLocalizedName())
                .append(this.caseSensitiveBox.isSelected(), that.caseSensitiveBox.isSelected())
                .append(this.queryField.getText(), that.queryField.getText())
                .append(this.dataTypeDropDown.getSelectedItem(), that.dataTypeDropDown.getSelectedItem())
                .append(this.xpathField.getText(), that.xpathField.getText())
                .append(this.scopeDropDown.getSelectedItem().getLocalizedName(), that.scopeDropDown.getSelectedItem().getLocalizedName())
                .isEquals();
    }

    /**
     * Hashes the same values, in the same form, that equals compares, so rows that are equal give
     * equal hash codes.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37)
                .append(index)
                .append(nameField.getText())
                .append(modeDropDown.getSelectedItem().getLocalizedName())
                .append(caseSensitiveBox.isSelected())
                .append(queryField.getText())
                .append(dataTypeDropDown.getSelectedItem())
                .append(xpathField.getText())
                .append(scopeDropDown.getSelectedItem().getLocalizedName())
                .toHashCode();
    }

    /**
     * Reports the same values that equals compares, labelled as ConfigRow.
     */
    @Override
    public String toString() {
        return new SfToStringBuilder("ConfigRow", this)
                .append("mIdx", index)
                .append("mName", nameField.getText())
                .append("mMode", modeDropDown.getSelectedItem().getLocalizedName())
                .append("mCaseSensitive", caseSensitiveBox.isSelected())
                .append("mQuery", queryField.getText())
                .append("mDataType", dataTypeDropDown.getSelectedItem())
                .append("mXPath", xpathField.getText())
                .append("mScope", scopeDropDown.getSelectedItem().getLocalizedName())
                .toString();
    }

}
