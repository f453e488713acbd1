/*
 * Lets the user type a test URL and shows an encoded form and a result in two read-only fields.
 * Subclasses implement onUrlChanged, which runs on each later change to the URL text, and reach
 * the three fields through the getters. createPanel stacks an optional licence label, the labelled
 * URL and encoded fields, and the unlabelled result field.
 */
package seo.spider.configwindows;

import javafx.beans.InvalidationListener;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

import seo.spider.config.SpiderConfig;
import seo.spider.ui.UIStateCoordinator;

abstract class UrlTestPanel extends LicensedConfigPanel {
    private final TextField urlField = new TextField("http://www.example.com");
    private final TextField resultField;
    private final TextField encodedUrlField;

    UrlTestPanel(SpiderConfig config, UIStateCoordinator stateCoordinator) {
        super(config.isFullVersion(), stateCoordinator);
        // The listener is added after the default text is set, so onUrlChanged is not called
        // during construction.
        this.urlField.textProperty().addListener((InvalidationListener) observable -> onUrlChanged());
        this.urlField.setDisable(!isEditable());
        this.encodedUrlField = new TextField();
        // Output fields are read-only and, like the input, are disabled when the panel is not
        // editable.
        encodedUrlField.setEditable(false);
        encodedUrlField.setDisable(!isEditable());
        this.resultField = new TextField();
        this.resultField.setEditable(false);
        this.resultField.setDisable(!isEditable());
        // The stylesheet is loaded from the classpath relative to SpiderConfigDialog.
        this.resultField.getStylesheets().add(SpiderConfigDialog.class.getResource("/css/url_test_textarea.css").toExternalForm());
    }

    /**
     * The fields are shared across calls, so a second call moves them into the new container.
     */
    final Pane createPanel() {
        VBox container = new VBox(10);
        container.setPadding(new Insets(10));

        // With no licence the licensed-only label is shown; with a licence and read-only state the
        // read-only label is shown.
        if (!isLicenceRequired()) {
            container.getChildren().add(createLicenceLabel());
        } else if (isLicenceActive()) {
            container.getChildren().add(createActiveLicenceLabel());
        }

        container.getChildren().add(wrapWithLabel(urlField, "Test URL"));
        container.getChildren().add(wrapWithLabel(encodedUrlField, "Encoded URL"));
        container.getChildren().add(resultField);

        return container;
    }

    abstract void onUrlChanged();

    TextField getUrlField() {
        return urlField;
    }

    TextField getEncodedUrlField() {
        return encodedUrlField;
    }

    TextField getResultField() {
        return resultField;
    }

    private Node wrapWithLabel(Node node, final String label) {
        VBox wrapper = new VBox();
        Label nodeLabel = new Label(label);
        nodeLabel.setDisable(!isEditable());
        wrapper.getChildren().add(nodeLabel);
        wrapper.getChildren().add(node);
        return wrapper;
    }
}
