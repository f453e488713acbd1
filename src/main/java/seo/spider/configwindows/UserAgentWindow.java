/*
 * Shows the User-Agent window. The content is a two-row grid of text fields placed inside the
 * licence banner pane from LicensedConfigPanel. Each field's listener passes every edit straight
 * to the matching SpiderUserAgentConfig setter. The whole grid is disabled when isEditable() is
 * false at the moment the content is built.
 */
package seo.spider.configwindows;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.stage.Window;

import seo.spider.config.SpiderConfig;
import seo.spider.config.SpiderUserAgentConfig;
import seo.spider.ui.UIStateCoordinator;

import uk.co.mivotor.utils.ui.components.ComponentFactory;
import uk.co.mivotor.utils.ui.javafx.dialogs.Dialog;

/**
 * The User-Agent window: the User-Agent header sent with each request, and the user-agent name
 * whose robots.txt rules the crawl obeys. Each field writes into the config as it is edited.
 */
public class UserAgentWindow extends LicensedConfigPanel {

    private final SpiderUserAgentConfig userAgentConfig;

    /**
     * The licence flag comes from config.isFullVersion(). Only the user-agent part of the config
     * is kept.
     */
    private UserAgentWindow(final SpiderConfig config, final UIStateCoordinator coordinator) {
        super(config.isFullVersion(), coordinator);
        this.userAgentConfig = config.getUserAgentConfig();
    }

    public static void show(final Window owner, final SpiderConfig config, final UIStateCoordinator coordinator) {
        Dialog.show(owner, "User-Agent Configuration", new UserAgentWindow(config, coordinator).buildContent());
    }

    private Node buildContent() {
        final TextField userAgentField = new TextField(userAgentConfig.getUserAgent());
        userAgentField.setId("configuration_user_agent_field");
        userAgentField.setTooltip(ComponentFactory.createTooltip("The User-Agent header sent with every request"));
        // Text is stored as typed, untrimmed and possibly empty, on every change.
        userAgentField.textProperty().addListener((observable, oldValue, newValue) -> userAgentConfig.setUserAgent(newValue));
        // A width of 45 columns, together with the ALWAYS horizontal grow below, makes the header
        // field the wide column of the grid.
        userAgentField.setPrefColumnCount(45);

        final TextField robotsField = new TextField(userAgentConfig.getRobotsUserAgent());
        robotsField.setId("configuration_robots_user_agent_field");
        robotsField.setTooltip(ComponentFactory.createTooltip("The user-agent whose robots.txt directives are followed"));
        robotsField.textProperty().addListener((observable, oldValue, newValue) -> userAgentConfig.setRobotsUserAgent(newValue));

        final GridPane grid = new GridPane();
        grid.setHgap(10);
        grid.setVgap(10);
        grid.addRow(0, new Label("HTTP Request User-Agent"), userAgentField);
        grid.addRow(1, new Label("robots.txt User-Agent"), robotsField);
        GridPane.setHgrow(userAgentField, Priority.ALWAYS);
        // isEditable() is read once here. This method does not read it again, so the grid's state
        // is fixed at build time.
        grid.setDisable(!isEditable());

        // The grid is added as a child of the banner pane, so it sits under whatever that pane
        // already holds.
        final Pane content = createLicenceBanner();
        content.setPadding(new Insets(10));
        content.getChildren().add(grid);
        return content;
    }
}
