/*
 * Builds a dialog from a list of ConfigTab specs, one non-closable tab per spec, and shows it with
 * the given owner and title. After building the tabs, the constructor checks isLicenceRequired,
 * then isLicenceActive, then merged data. On the first match it disables every tab spec and adds
 * the matching notice to every tab.
 */
package seo.spider.configwindows;

import static uk.co.mivotor.utils.ui.components.ComponentFactory.createTooltip;
import static uk.co.mivotor.utils.ui.javafx.util.TextFlowUtils.createFromHtml;

import java.util.List;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.text.TextFlow;
import javafx.stage.Window;

import seo.spider.config.SpiderConfig;
import seo.spider.configwindows.google.service.ConfigTab;
import seo.spider.urls.ApplicationLinks;
import seo.spider.ui.UIStateCoordinator;

import uk.co.mivotor.utils.ui.javafx.dialogs.Dialog;

public class TabbedConfigDialog extends LicensedConfigPanel {

    private final String title;
    protected final Window owner;
    private final List<ConfigTab> tabSpecs;
    private final Node content;

    public TabbedConfigDialog(
            final String title,
            final String optionName,
            final Window owner,
            final List<ConfigTab> tabSpecs,
            final SpiderConfig config,
            final UIStateCoordinator coordinator,
            final boolean checkMerged) {
        super(config.isFullVersion(), coordinator);

        this.title = title;
        this.owner = owner;
        this.tabSpecs = tabSpecs;

        final TabPane tabbed = new TabPane();
        tabbed.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);
        addTabs(tabSpecs, tabbed);
        tabbed.setPrefSize(540, 380);
        content = tabbed;

        // Merged data only blocks editing when the caller asks for that check through checkMerged.
        final boolean mergeChecked = coordinator.hasMergedData() && checkMerged;

        // Only the first matching case shows a notice. When isLicenceRequired is false the licence
        // notice is used; otherwise an active licence gives the crawl notice; otherwise merged
        // data gives the merge notice. If none of these match, the tabs stay enabled.
        if (!isLicenceRequired()) {
            showNotice("\"" + optionName + "\" option is only available to <a href=\"" + ApplicationLinks.getLicenceUrl() + "\">licenced users</a>.");
        } else if (isLicenceActive()) {
            showNotice("\"" + optionName + "\" settings may not be modified while a crawl is running.");
        } else if (mergeChecked) {
            showNotice("\"" + optionName + "\" settings cannot be changed for this crawl as data has been merged " +
                    "into the crawl results. Current crawl must be cleared before settings can be changed and fresh " +
                    "data collected.");
        }
    }

    public void show() {
        Dialog.show(owner, title, content);
    }

    private void addTabs(final List<ConfigTab> tabSpecs, final TabPane tabbed) {
        for (final ConfigTab def : tabSpecs) {
            final Tab tab = new Tab(def.getTitle(), def.getContent());
            tab.setTooltip(createTooltip(def.getDescription()));
            // The spec's help key becomes the tab's node id.
            tab.setId(def.getHelpKey());
            tabbed.getTabs().add(tab);
        }
    }

    private void showNotice(final String label) {

        for (final ConfigTab tabSpec : tabSpecs) {
            tabSpec.setEnabled(false);
            // A new TextFlow is made per tab because a JavaFX node can have only one parent;
            // sharing one would move it to the last tab.
            final TextFlow warning = createFromHtml(label);
            warning.setPadding(new Insets(10, 0, 10, 0));

            // The warning replaces whatever was in the top slot of the tab's content pane.
            BorderPane pane = tabSpec.getContent();
            pane.setTop(warning);
        }
    }
}
