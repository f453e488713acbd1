/*
 * Shows a dialog whose tabs are the pages built by a subclass, after deciding whether and how each
 * page must be locked. createTabPane checks, in order, for a missing licence, for read-only state
 * and for merged crawl data. It then passes a flag and a message to every affected page. When none
 * of these applies, the pages are left as built.
 */
package seo.spider.configwindows;

import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.stage.Window;

import seo.spider.config.SpiderConfig;
import seo.spider.ui.UIStateCoordinator;

import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.ui.JavaFxIds;
import uk.co.mivotor.utils.ui.javafx.dialogs.Dialog;

public abstract class TabbedDialogPanel extends LicensedConfigPanel {
    private final UIStateCoordinator coordinator;
    protected final Window owner;
    protected final SpiderConfig config;
    private final String title;

    protected TabbedDialogPanel(String title, Window owner, SpiderConfig config, UIStateCoordinator coordinator) {
        super(config.isFullVersion(), coordinator);
        this.title = title;
        this.owner = owner;
        this.config = config;
        this.coordinator = coordinator;
    }

    protected void showDialog() {
        Dialog.show(owner, title, createTabPane());
    }

    protected abstract List<ConfigPanel> createPages();

    protected abstract boolean isChangeAllowed();

    protected abstract boolean isPrimaryAllowed();

    private Node createTabPane() {
        List<ConfigPanel> pages = createPages();
        // The order matters: the licence check wins over read-only, and merged data is checked
        // only when neither applies.
        if (!isLicenceRequired()) {
            setLocked(pages, false, UiStrings.getConfigurationLicencedUsersOnly());
        } else if (isLicenceActive()) {
            setLocked(pages, false, UiStrings.getConfigurationReadOnly());
        } else if (coordinator.hasMergedData()) {
            final String message = this.title + " settings cannot be changed for this crawl as data has been merged into the crawl results. " +
                    "Current crawl must be cleared before settings can be changed and fresh data collected.";
            // The first page also depends on isPrimaryAllowed, while the rest depend only on
            // isChangeAllowed. subList(0, 1) needs at least one page, or it throws
            // IndexOutOfBoundsException.
            setLocked(pages.subList(0, 1), !isPrimaryAllowed() || !isChangeAllowed(), message);
            setLocked(pages.subList(1, pages.size()), !isChangeAllowed(), message);
        }

        TabPane tabPane = new TabPane();
        // Tabs cannot be closed, and each tab id is derived from the page title.
        tabPane.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);
        for (ConfigPanel page : pages) {
            final Tab tab = new Tab(page.getTitle(), page.getNode());
            tab.setId(JavaFxIds.fromUserFacingString(page.getTitle()));
            tabPane.getTabs().add(tab);
        }

        tabPane.setPrefWidth(650);
        return tabPane;
    }

    /**
     * Passes the flag and message unchanged to each page's setEnabledWithMessage.
     */
    private void setLocked(List<ConfigPanel> panels, final boolean locked, final String message) {
        for (final ConfigPanel panel : panels) {
            panel.setEnabledWithMessage(locked, message);
        }
    }
}
