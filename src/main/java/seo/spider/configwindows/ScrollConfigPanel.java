/*
 * Wraps a subclass's controls in a scroll pane under the licence banner, disabling them when the
 * panel is not editable. The constructor keeps the SpiderConfig, together with its crawl and
 * internal URL sections, for subclasses. createScrollPane builds the content once and reuses it.
 * Helpers build drop-downs labelled by localized names and titled line borders.
 */
package seo.spider.configwindows;

import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import javafx.scene.Node;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.Pane;

import org.controlsfx.tools.Borders;

import seo.spider.config.SpiderConfig;
import seo.spider.config.SpiderCrawlConfig;
import seo.spider.config.SpiderInternalURLConfig;
import seo.spider.ui.UIStateCoordinator;

import uk.co.mivotor.ui.ElementIds;
import uk.co.mivotor.utils.ui.components.DropDown;
import uk.co.mivotor.utils.utils.Translatable;

public abstract class ScrollConfigPanel extends LicensedConfigPanel {
    protected final SpiderConfig settings;
    protected final SpiderCrawlConfig crawlConfig;
    protected final SpiderInternalURLConfig internalUrlConfig;
    private final String panelId;
    /**
     * Built lazily by createScrollPane and cached for later calls.
     */
    private Pane content;

    ScrollConfigPanel(final String panelId, SpiderConfig settings, UIStateCoordinator stateCoordinator) {
        super(settings.isFullVersion(), stateCoordinator);
        this.panelId = panelId;
        this.settings = settings;
        crawlConfig = settings.getCrawlConfig();
        internalUrlConfig = settings.getInternalUrlConfig();
    }

    abstract List<Node> createControls();

    Node createScrollPane() {
        // Controls are created and their disabled state is fixed only on the first call;
        // isEditable is not checked again. Each later call puts the same content into a new
        // ScrollPane.
        if (content == null) {
            List<Node> nodes = createControls();
            content = createLicenceBanner();
            content.getChildren().addAll(nodes);
            // Applied only to the subclass controls, so the licence labels in the banner keep
            // their own state.
            nodes.forEach(node -> node.setDisable(!isEditable()));
        }
        ScrollPane scrollPane = new ScrollPane(content);
        scrollPane.setId(ElementIds.configurationScrollPaneId(panelId));
        scrollPane.setHbarPolicy(ScrollPane.ScrollBarPolicy.AS_NEEDED);
        scrollPane.setVbarPolicy(ScrollPane.ScrollBarPolicy.AS_NEEDED);
        scrollPane.setStyle("-fx-background-insets: 0;");
        scrollPane.setFitToWidth(true);
        scrollPane.setPrefHeight(580);
        return scrollPane;
    }

    public String getPanelId() {
        return panelId;
    }

    <T extends Translatable> DropDown<T> createDropDown(T[] options, T selectedOption, String tooltip, boolean disabled, Consumer<T> action) {
        // Options are shown by their localized names, in array order.
        final DropDown<T> dropDown = new DropDown<>(Arrays.asList(options), Translatable::getLocalizedName);
        dropDown.setOnAction(action);
        dropDown.setSelectedItem(selectedOption);
        dropDown.setTooltip(tooltip);
        dropDown.getNode().setDisable(!disabled);
        return dropDown;
    }

    Node createTitledBorder(final String labelText, final Node content) {
        // Draws a titled line border around the content, with extra inner padding at the top and a
        // small outer gap above.
        return Borders.wrap(content)
                .lineBorder()
                .title(labelText)
                .innerPadding(
                        10,  // top
                        5,  // right
                        5,  // bottom
                        5)  // left
                .outerPadding(5, 0, 0, 0)
                .buildAll();
    }
}
