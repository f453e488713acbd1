/*
 * Builds the CDNs settings window: a validated text area bound to the internal-URL configuration,
 * placed below a licence banner and help text. Every edit is written straight into the config by
 * the text listener, with no OK step. Validation only marks the text and does not stop that write.
 * Editing is switched off when isEditable returns false; the superclass is given the config's
 * full-version flag.
 */
package seo.spider.configwindows;

import javafx.beans.value.ChangeListener;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.stage.Window;

import seo.spider.config.SpiderConfig;
import seo.spider.config.SpiderInternalURLConfig;
import seo.spider.ui.UIStateCoordinator;
import seo.spider.urls.ApplicationLinks;

import uk.co.mivotor.utils.ui.components.ValidatedTextArea;
import uk.co.mivotor.utils.ui.components.ValidatedTextInput;
import uk.co.mivotor.utils.ui.javafx.dialogs.Dialog;
import uk.co.mivotor.utils.ui.javafx.util.TextFlowUtils;

/**
 * The CDNs window: the list of URLs (one per line) that the crawl treats as internal, such as a
 * CDN hosting the site's images. The list is checked as typed and stored as written.
 */
public class CdnConfigDialog extends LicensedConfigPanel {

    private final SpiderInternalURLConfig internalUrlConfig;

    private CdnConfigDialog(final SpiderConfig config, final UIStateCoordinator coordinator) {
        super(config.isFullVersion(), coordinator);
        this.internalUrlConfig = config.getInternalUrlConfig();
    }

    /**
     * A new panel is built on each call, so the window always opens on the list as it is currently
     * stored.
     */
    public static void show(final Window owner, final SpiderConfig config, final UIStateCoordinator coordinator) {
        Dialog.show(owner, "CDNs Configuration", new CdnConfigDialog(config, coordinator).buildContent());
    }

    private Node buildContent() {
        // Starts from the raw text as stored rather than a parsed list, so what the user typed
        // comes back unchanged.
        final ValidatedTextArea textArea = new ValidatedTextArea(internalUrlConfig.getRawUrlsToConsiderInternalString(),
                internalUrlConfig::validateUrlList, ValidatedTextInput.IndicatorPosition.BOTTOM);
        textArea.textProperty().addListener((ChangeListener<String>) (observable, oldValue, newValue) ->
                internalUrlConfig.setRawUrlsToConsiderInternalString(newValue));
        textArea.setId("configuration_cdns_textarea");
        textArea.setDisable(!isEditable());

        final Node area = textArea.getNode();
        // The returned banner pane holds all of the content; the help text and the area are added
        // after whatever it already contains.
        final Pane content = createLicenceBanner();
        content.setPadding(new Insets(10));
        content.getChildren().addAll(
                TextFlowUtils.createFromHtml("List of URLs to be treated as internal, one per line, each ending with a slash."
                        + "<br/>See more in our <a href='" + ApplicationLinks.getCdnHelpUrl() + "'>User Guide</a>."
                        + "<br/>e.g: https://cdn.example.com/images/"),
                area);
        // Lets the text area take up the space freed when the window grows, a constraint that
        // JavaFX honours only when the parent is a VBox.
        VBox.setVgrow(area, Priority.ALWAYS);
        content.setPrefSize(550, 350);
        return content;
    }
}
