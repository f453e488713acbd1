/*
 * Builds the standards-based authentication tab, a wrapped explanation and a checkbox tied to the
 * crawl configuration's request-authentication flag. When the panel is not editable, a licence
 * notice is placed on top and the controls are disabled.
 */
package seo.spider.configwindows.authentication;

import javafx.geometry.Insets;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextFlow;

import seo.spider.config.SpiderConfig;
import seo.spider.configwindows.LicensedConfigPanel;
import seo.spider.ui.UIStateCoordinator;

class AuthSettingsPane extends LicensedConfigPanel {

    private final SpiderConfig config;

    private AuthSettingsPane(SpiderConfig config, UIStateCoordinator coordinator) {
        super(config.isFullVersion(), coordinator);
        this.config = config;
    }

    public static Pane create(SpiderConfig config, UIStateCoordinator coordinator) {
        return new AuthSettingsPane(config, coordinator).buildPane();
    }

    private Pane buildPane() {
        BorderPane pane = new BorderPane();
        pane.setPadding(new Insets(10));

        VBox vbox = new VBox(10);
        final CheckBox enableBasicDigestAuth = new CheckBox("Allow standards based authentication");
        // The initial state is read once, so changes made to the flag elsewhere while the pane is
        // open are not reflected.
        enableBasicDigestAuth.setSelected(config.getCrawlConfig().getRequestAuthentication());
        // Each toggle writes straight into the shared configuration, with no separate apply or
        // cancel step.
        enableBasicDigestAuth.setOnAction(e -> config.getCrawlConfig().setRequestAuthentication(enableBasicDigestAuth.isSelected()));
        final Label label = new Label("When selected, the SEO Spider will prompt you for a username and password " +
                "when it encounters a page that uses http basic or digest authentication.");
        label.setWrapText(true);
        vbox.getChildren().add(label);
        vbox.getChildren().add(enableBasicDigestAuth);
        if (!isEditable()) {
            // Which licence message appears depends on isLicenceRequired; in both cases the whole
            // box of controls is disabled.
            TextFlow flow = isLicenceRequired() ? createActiveLicenceLabel() : createLicenceLabel();
            flow.setPadding(new Insets(0, 0, 10, 0));
            pane.setTop(flow);
            vbox.setDisable(true);
        }
        pane.setPrefSize(500, 400);
        pane.setCenter(vbox);

        return pane;
    }
}
