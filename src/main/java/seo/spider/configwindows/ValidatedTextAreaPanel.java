/*
 * Builds a panel with an HTML description above a validated text area, whose content is checked as
 * one regular expression per line. Subclasses supply the label, the element id, the description
 * and the setValue sink that receives each text change. When the panel is not editable, a licence
 * or read-only label is placed above the body and the area is disabled.
 */
package seo.spider.configwindows;

import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.beans.value.ChangeListener;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextFlow;

import seo.spider.ui.UIStateCoordinator;

import uk.co.mivotor.utils.string.RegexUtils;
import uk.co.mivotor.utils.ui.components.ValidatedTextArea;
import uk.co.mivotor.utils.ui.components.ValidatedTextInput;
import uk.co.mivotor.utils.ui.javafx.util.TextFlowUtils;
import uk.co.mivotor.utils.utils.BooleanWithReason;

abstract class ValidatedTextAreaPanel extends LicensedConfigPanel {

    ValidatedTextAreaPanel(boolean licenceRequired, UIStateCoordinator stateCoordinator) {
        super(licenceRequired, stateCoordinator);
    }

    /**
     * Builds a new pane on each call.
     */
    Node getNode() {
        return createPane();
    }

    abstract String getLabel();

    abstract String getAreaId();

    abstract String getDescriptionHtml();

    abstract void setValue(String newValue);

    private Node createPane() {
        BorderPane container = new BorderPane();
        container.setPadding(new Insets(10));
        container.setCenter(createBody());

        if (!isEditable()) {
            final TextFlow licenceLabel = isLicenceRequired() ? createActiveLicenceLabel() : createLicenceLabel();
            licenceLabel.setPadding(new Insets(0,0,10,0));
            container.setTop(licenceLabel);
        }
        return container;
    }

    private Node createBody() {
        final Node textArea = createTextArea();
        final VBox container = new VBox(10);
        container.getChildren().add(TextFlowUtils.createFromHtml(getDescriptionHtml()));
        container.getChildren().add(textArea);
        VBox.setVgrow(textArea, Priority.ALWAYS);
        return container;
    }

    private Node createTextArea() {
        final ValidatedTextArea textArea = new ValidatedTextArea(getLabel(), text -> validate(text), ValidatedTextInput.IndicatorPosition.BOTTOM);

        // setValue receives the raw text, untrimmed and with its line breaks, on each change.
        textArea.textProperty().addListener((ChangeListener<String>) (observable, oldValue, newValue) -> setValue(newValue));

        textArea.setId(getAreaId());

        textArea.setDisable(!isEditable());

        return textArea.getNode();
    }

    private BooleanWithReason validate(String text) {
        // Splits on any line break, trims each line and validates the list. For "a.*\r\n  b+ " the
        // list is [a.*, b+]. An empty text gives a single empty string, and split drops trailing
        // empty lines.
        return RegexUtils.validateRegexes(Stream.of(text.split("\\R"))
                .map(String::trim)
                .collect(Collectors.toList()));
    }
}
