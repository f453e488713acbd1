/*
 * Opens the Mozscape dialog as a tabbed panel with a credentials page and a metrics page. Both
 * pages get one access-level property, created fresh each time the pages are built. Picking a
 * level on the credentials page therefore makes the metrics page rebuild its list. The dialog's
 * change and primary actions depend on Mozscape being enabled in the config and the service being
 * connected.
 */
package seo.spider.configwindows.mozscape;

import java.util.Arrays;
import java.util.List;

import javafx.beans.property.SimpleObjectProperty;
import javafx.stage.Window;

import seo.spider.config.SpiderConfig;
import seo.spider.configwindows.ConfigPanel;
import seo.spider.configwindows.TabbedDialogPanel;
import seo.spider.ui.UIStateCoordinator;

import uk.co.mivotor.seospider.api.moz.MozAccessLevel;
import uk.co.mivotor.seospider.api.moz.MozService;

/**
 * The Mozscape configuration window, containing the child panels.
 */
public class MozscapeConfigWindow extends TabbedDialogPanel {
	private final MozService api;

	private MozscapeConfigWindow(final Window owner, final SpiderConfig config, final MozService api,
			UIStateCoordinator uiStateCoordinator) {
		super("Mozscape", owner, config, uiStateCoordinator);
		this.api = api;
	}

	/**
	 * Shows the window.
	 * @param owner is the owning window.
	 * @param config is the spider config object, used to store preferences.
	 * @param api is the Mozscape API object.
	 */
	public static void show(final Window owner, final SpiderConfig config, final MozService api,
			UIStateCoordinator uiStateCoordinator) {
		new MozscapeConfigWindow(owner, config, api, uiStateCoordinator).showDialog();
	}

	@Override
	protected List<ConfigPanel> createPages() {
		// Starts without a value and is only set when the user changes the level. Until then, the
		// metrics page builds from the service's own level.
		SimpleObjectProperty<MozAccessLevel> sharedAccessLevelObservableValue = new SimpleObjectProperty<>();
		return Arrays.asList(
				MozscapeCredentialsWindow.create(owner, config, api, sharedAccessLevelObservableValue),
				MozscapeMetricsWindow.create(config, api, sharedAccessLevelObservableValue)
		);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected boolean isChangeAllowed() {
		// Changes are allowed only while Mozscape is enabled in the config.
		return config.getMozscapeConfig().getEnabled();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected boolean isPrimaryAllowed() {
		// The primary action follows the service's connection state.
		return api.isEnabled();
	}
}
