/*
 * The account page of an API settings dialog whose service needs a single key: one text field
 * labelled with the key's name, and the connect button, enabled only while the field holds text.
 * The subclass says how the key connects and disconnects its service.
 */
package seo.spider.configwindows;

import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.stage.Window;

import uk.co.mivotor.seospider.api.ApiSource;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.ui.components.ComponentFactory;

public abstract class KeyAccountPane extends ConnectionPanel
{
    protected final TextField keyField;
    private final String keyLabel;

    protected KeyAccountPane(Window owner, String intro, ApiSource service, String key, String keyLabel)
    {
        super(owner, intro, service);
        this.keyLabel = keyLabel;
        keyField = new TextField(key);
        keyField.setId("api_key_text_field");
        HBox.setHgrow(keyField, Priority.ALWAYS);
        keyField.textProperty().addListener((observable, oldValue, newValue) -> actionButton.setDisable(newValue.isEmpty()));
        actionButton.setDisable(keyField.getText().isEmpty());
    }

    @Override
    public String getTitle()
    {
        return UiStrings.getApiTabAccount();
    }

    @Override
    protected Node createContent()
    {
        GridPane contentNode = ComponentFactory.createGridPane(
            ComponentFactory.rightAlignConstraints(),
            ComponentFactory.fillWidthConstraints()
        );
        HBox.setHgrow(contentNode, Priority.ALWAYS);
        contentNode.add(new Label(keyLabel), 0, 0);
        contentNode.add(keyField, 1, 0);
        return contentNode;
    }
}
