/*
 * Shows a dialog with a single checkbox that switches the embedded browser setting in the system
 * config. A restart notice below it is visible whenever the current setting differs from the value
 * seen when the dialog was first opened in this run. Each call to show builds a fresh instance and
 * new content, and the static initial value is the only state shared between openings.
 */
package seo.spider.configwindows;

import static uk.co.mivotor.utils.ui.components.ComponentFactory.createCheckbox;
import static uk.co.mivotor.utils.ui.components.ComponentFactory.createTooltip;
import static uk.co.mivotor.utils.ui.javafx.util.TextFlowUtils.createFromHtml;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextFlow;
import javafx.stage.Window;

import seo.spider.config.SpiderConfig;

import uk.co.mivotor.utils.ui.javafx.dialogs.Dialog;

public class EmbeddedBrowserConfig {
    private final seo.spider.config.EmbeddedBrowserConfig config;
    /**
     * Set once, by the first instance, and never reset, so later openings compare against the
     * value from the first opening rather than the value at their own opening. Example: the first
     * opening sees true, the user unchecks the box, closes and reopens the dialog; the notice
     * stays visible until the box is checked again.
     */
    private static Boolean initialEnabled;

    private EmbeddedBrowserConfig(final SpiderConfig config) {
        this.config = config.getSystemConfig().getEmbeddedBrowserConfig();

        if (initialEnabled == null) {
            initialEnabled = this.config.getEnableBrowser();
        }
    }

    public static void show(final Window owner, final SpiderConfig config) {
        final EmbeddedBrowserConfig dialog = new EmbeddedBrowserConfig(config);
        Dialog.show(owner, "Embedded Browser Configuration", dialog.buildContent());
    }

    private Node buildContent() {
        final VBox content = new VBox(10);
        content.setPadding(new Insets(10));
        content.setMinWidth(350);
        content.setMaxWidth(600);
        content.setPrefWidth(-1);

        final TextFlow restartNotice = createFromHtml("Please <b>restart</b> for these changes to take effect.");
        // Set here as well as in onToggle, so a reopened dialog shows the notice straight away if
        // the setting was already changed earlier.
        restartNotice.setVisible(!initialEnabled.equals(config.getEnableBrowser()));

        final CheckBox enable = createCheckbox(
                "Enable Embedded Browser",
                config.getEnableBrowser(),
                enabled -> onToggle(enabled.booleanValue(), restartNotice));
        enable.setTooltip(createTooltip("If your environment does not allow the SEO Spider to extract and communicate with\n" +
                        "its embedded Chromium rendering engine, you can turn the embedded browser off.\n" +
                        "This will prevent the SEO Spider from warning you about it every time it starts up;\n" +
                        "and it will also disable all features that require it, including rendered crawling and \n" +
                        "forms based authentication"));

        content.getChildren().add(enable);
        content.getChildren().add(restartNotice);
        return content;
    }

    private void onToggle(final boolean enabled, final TextFlow restartNotice) {
        config.setEnableBrowser(enabled);
        restartNotice.setVisible(!initialEnabled.equals(enabled));
    }
}
