/*
 * Base for configuration panels whose controls depend on the licence flag and the read-only state.
 * Two inputs decide everything: the licenceRequired flag given at construction and the
 * coordinator's read-only state. isEditable is true only when the flag is set and the coordinator
 * is not read-only, and the helper methods use it to disable the labels, check boxes and spinners
 * they create. The licence labels and createLicenceBanner show a licensed-users-only message when
 * the flag is false, and a read-only message when the flag is set but the coordinator is
 * read-only.
 */
package seo.spider.configwindows;

import java.util.function.Consumer;

import javafx.beans.value.ChangeListener;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextFlow;

import seo.spider.ui.UIStateCoordinator;

import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.ui.JavaFxIds;
import uk.co.mivotor.utils.ui.components.ComponentFactory;
import uk.co.mivotor.utils.ui.javafx.util.SpinnerUtils;
import uk.co.mivotor.utils.ui.javafx.util.TextFlowUtils;
import uk.co.mivotor.utils.utils.NumberFormat;

public abstract class LicensedConfigPanel {
    private final boolean licenceRequired;
    protected final UIStateCoordinator stateCoordinator;

    protected LicensedConfigPanel(boolean licenceRequired, UIStateCoordinator stateCoordinator){
        this.licenceRequired = licenceRequired;
        this.stateCoordinator = stateCoordinator;
    }

    protected final boolean isLicenceRequired(){
        return licenceRequired;
    }

    /**
     * Returns the coordinator's read-only state, not a stored licence value.
     */
    protected final boolean isLicenceActive(){
        return stateCoordinator.isReadOnly();
    }

    /**
     * Flag false gives false. Flag true with read-only gives false. Flag true without read-only
     * gives true.
     */
    public final boolean isEditable(){
        return licenceRequired && !stateCoordinator.isReadOnly();
    }

    protected TextFlow createLicenceLabel(){
        final TextFlow licenceLabel = TextFlowUtils.createFromHtml(UiStrings.getConfigurationLicencedUsersOnly());
        licenceLabel.setId("spider_config_licence_label");
        return licenceLabel;
    }

    protected TextFlow createActiveLicenceLabel() {
        TextFlow licenceLabel = TextFlowUtils.createFromHtml(UiStrings.getConfigurationReadOnly());
        licenceLabel.setId("spider_active_licence_label");
        return licenceLabel;
    }

    protected Label createLabelWithId(final String text, final String id){
        return configureNode(new Label(text), id);
    }

    /**
     * A null id leaves the node's id untouched. The node is disabled whenever the panel is not
     * editable.
     */
    private <T extends Node> T configureNode(T node, final String id){
        if (id != null) {
            node.setId(id);
        }
        node.setDisable(!isEditable());
        return node;
    }

    protected CheckBox createCheckBox(final String text,  final String tooltip, final boolean selected, final Consumer<Boolean> onToggle) {
        // The id is derived from the visible text through JavaFxIds, so two boxes with the same
        // text get the same id.
        return createCheckBoxWithId(text, tooltip, JavaFxIds.fromUserFacingString(text), selected, onToggle);
    }

    protected CheckBox createCheckBoxWithId(final String text, final String tooltip, final String id, final boolean selected, final Consumer<Boolean> onToggle) {
        // Text and tooltip must both be non-null and non-empty, otherwise an
        // IllegalArgumentException is thrown before any control is built.
        if (text == null || text.isEmpty())
            throw new IllegalArgumentException("Name must be present");

        if (tooltip == null || tooltip.isEmpty())
            throw new IllegalArgumentException("Tooltip must be present");

        CheckBox checkBox = ComponentFactory.createCheckbox(text, selected, onToggle);
        checkBox.setTooltip(ComponentFactory.createTooltip(tooltip));

        checkBox.setDisable(!isEditable());

        checkBox.setId(id);

        return checkBox;
    }

    /**
     * Returns an empty container when the panel is editable. Callers append their own controls
     * after any label.
     */
    Pane createLicenceBanner() {
        final VBox container = new VBox(10);
        container.setPadding(new Insets(10, 15, 0, 10));
        container.setSpacing(10);

        if (!isLicenceRequired()) {
            container.getChildren().add(createLicenceLabel());
        } else if (isLicenceActive()) {
            container.getChildren().add(createActiveLicenceLabel());
        }

        return container;
    }

    protected Pane createSpinnerRow(final String labelText, final int initialValue, int min, int max, boolean disabled, final String tooltip, final ChangeListener<Integer> onSelect){
        // The spinner is enabled only when the panel is editable and the caller did not pass
        // disabled. The label gets the same range tooltip as the spinner.
        final Spinner<Integer> spinner = createSpinner(labelText, initialValue, min, max, isEditable() && !disabled, tooltip, onSelect);
        spinner.setId(JavaFxIds.fromUserFacingString(labelText));
        final Label intervalLabel = createLabel(labelText);
        intervalLabel.setTooltip(ComponentFactory.createTooltip(createRangeTooltip(tooltip, min, max)));
        return createRow(intervalLabel, spinner);
    }

    Label createLabel(final String labelText) {
        return new Label(labelText);
    }

    Pane createRow(final Node left, final Node right) {
        BorderPane container = new BorderPane();
        BorderPane.setMargin(left, new Insets(0, 10, 0, 0));
        container.setLeft(left);
        container.setRight(right);
        BorderPane.setAlignment(left, Pos.CENTER_LEFT);
        BorderPane.setAlignment(right, Pos.CENTER_RIGHT);
        return container;
    }

    /**
     * A blank tooltip is left out. For tooltip "Delay", min 0 and max 10, the result is "Delay" on
     * one line and "Range: 0 to 10" on the next. With max Integer.MAX_VALUE it ends in "Range: 0
     * or more". Numbers are formatted by NumberFormat.USER.
     */
    private String createRangeTooltip(final String tooltip, int min, int max) {
        final StringBuilder fullTooltip = new StringBuilder();
        if (!tooltip.isBlank()) {
            fullTooltip.append(tooltip).append("\n");
        }
        if (max == Integer.MAX_VALUE) {
            fullTooltip.append(String.format("Range: %s or more", NumberFormat.USER.format(min)));
        } else {
            fullTooltip.append(String.format("Range: %s to %s", NumberFormat.USER.format(min), NumberFormat.USER.format(max)));
        }
        return fullTooltip.toString();
    }

    /**
     * @param tooltip Further help on this setting.
     * @param onSelect Action to perform on select.
     */
    Spinner<Integer> createSpinner(final String labelText, final int initialValue, int min, int max, boolean editable, final String tooltip, final ChangeListener<? super Integer> onSelect) {
        // Built from min, max and the initial value, and SpinnerUtils.makeIntegerEditable is
        // applied before the listener is added.
        final Spinner<Integer> spinner = new Spinner<>(min, max, initialValue);
        SpinnerUtils.makeIntegerEditable(spinner);
        spinner.setDisable(!editable);
        // Added after construction, so the initial value does not reach onSelect; only later
        // changes do.
        spinner.valueProperty().addListener(onSelect);
        spinner.setTooltip(ComponentFactory.createTooltip(createRangeTooltip(tooltip, min, max)));
        spinner.setId(JavaFxIds.fromUserFacingString(labelText));
        return spinner;
    }
}
