/*
 * Ahrefs settings dialog with two tabs, the account page and the metrics page, built on
 * TabbedDialogPanel. The static show method creates the dialog and displays it. createPages wires
 * both pages to one rows-left property, so the metrics page's estimates follow the account's
 * subscription.
 */
package seo.spider.configwindows.ahrefs;

import java.util.Arrays;
import java.util.List;

import javafx.beans.property.SimpleIntegerProperty;
import javafx.stage.Window;

import seo.spider.config.SpiderConfig;
import seo.spider.configwindows.ConfigPanel;
import seo.spider.configwindows.TabbedDialogPanel;
import seo.spider.ui.UIStateCoordinator;

import uk.co.mivotor.seospider.api.ahrefs.AhrefsIntegration;

public class AhrefsConfigWindow extends TabbedDialogPanel
{
    private final AhrefsIntegration ahrefsApi;

    private AhrefsConfigWindow(Window owner, SpiderConfig config,
                               AhrefsIntegration ahrefsApi, UIStateCoordinator uiStateCoordinator)
    {
        super("Ahrefs", owner, config, uiStateCoordinator);
        this.ahrefsApi = ahrefsApi;
    }

    public static void show(Window owner, SpiderConfig config,
                            AhrefsIntegration ahrefsApi, UIStateCoordinator uiStateCoordinator)
    {
        // Instances are built only here and shown straight away.
        new AhrefsConfigWindow(owner, config, ahrefsApi, uiStateCoordinator).showDialog();
    }

    @Override
    protected List<ConfigPanel> createPages()
    {
        // Shares the rows left reported by the account page with the metrics page
        final SimpleIntegerProperty rowsLeftProperty = new SimpleIntegerProperty();
        return Arrays.asList(
            AhrefsApiKeyPane.create(owner, ahrefsApi, rowsLeftProperty),
            AhrefsMetricsPane.create(config, rowsLeftProperty)
        );
    }

    @Override
    protected boolean isChangeAllowed()
    {
        // Follows whether Ahrefs is enabled in the spider configuration.
        return config.getAhrefsConfig().isEnabled();
    }

    @Override
    protected boolean isPrimaryAllowed()
    {
        // Follows whether the integration reports itself enabled, which is separate from the
        // config flag above.
        return ahrefsApi.isEnabled();
    }
}
