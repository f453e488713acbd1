/*
 * Opens the Google Search Console settings dialog and supplies the account view used by its
 * account tab. openConfigWindow builds four tabs around the spider's Search Console config and
 * hands them, with the spider config and UI coordinator, to a tabbed dialog. The account view it
 * creates saves each new account config through the service's file manager as soon as the
 * selection changes.
 */
package seo.spider.configwindows.google.account;

import java.util.ArrayList;
import java.util.List;

import javafx.stage.Window;

import seo.spider.config.SpiderConfig;
import seo.spider.config.SpiderGSCConfig;
import seo.spider.configwindows.TabbedConfigDialog;
import seo.spider.configwindows.google.service.AccountView;
import seo.spider.configwindows.google.service.AccountViewProvider;
import seo.spider.configwindows.google.service.ConfigTab;
import seo.spider.configwindows.google.service.DateRangeTab;
import seo.spider.configwindows.google.service.GoogleServiceAccountConfigTab;
import seo.spider.configwindows.google.service.GoogleServiceGeneralTab;
import seo.spider.google.searchconsole.SearchConsoleContext;
import seo.spider.results.ResultsManager;
import seo.spider.ui.UIStateCoordinator;

import uk.co.mivotor.seospider.messages.UiStrings;

public final class SearchConsoleConfigurator implements AccountViewProvider
{
	private final SearchConsoleContext accountService;

	public SearchConsoleConfigurator(SearchConsoleContext accountService)
	{
		this.accountService = accountService;
	}
	
	public static void openConfigWindow(
			Window owner,
			SearchConsoleContext searchConsole,
			SpiderConfig config,
			ResultsManager results,
			UIStateCoordinator uiStateCoordinator
	)
	{
		// The second argument is rich title text for the dialog header, colouring each letter of
		// the service name.
		new TabbedConfigDialog(
				"Google Search Console",
				"<font color=blue>G</font><font color=red>o</font><font color=orange>o</font><font color=blue>g</font><font color=green>l</font><font color=red>e</font><font color=black> Search Console</font>",
				owner,
				new SearchConsoleConfigurator(searchConsole).buildTabs(owner, config.getGSCConfig()),
				config,
				uiStateCoordinator,
				results.hasSearchConsoleData()
		).show();
	}
	
	@Override
	public AccountView createAccountView()
	{
		AccountConfigView view = new AccountConfigView(accountService);
		view.accountConfigProperty().addListener((obs, oldConfig, newConfig) -> {
			// Saving happens on every change, so each click in the property list is written out
			// immediately.
			accountService.getAccountFileManager().saveConfig(newConfig);
		});
		return view;
	}
	
	private List<ConfigTab> buildTabs(Window owner, SpiderGSCConfig config)
	{
		// Tabs appear in this order, and the last three all edit parts of the same config object
		// passed in.
		List<ConfigTab> tabs = new ArrayList<>();
		tabs.add(new GoogleServiceAccountConfigTab(owner, this, accountService));
		tabs.add(new DateRangeTab(config.getDateRange()));
		tabs.add(new DimensionFilterTab(config));
		tabs.add(new GoogleServiceGeneralTab(UiStrings.getMenuConfigurationApiAccessGoogleSearchConsole(), config.getGeneral(), 1000000));

		return tabs;
	}
}
