/*
 * Builds the Configuration menu of the main window and opens a settings dialog for each entry. The
 * constructor stores its collaborators and calls initMenus, which appends top-level items and
 * submenus to configMenu in the order they are built and keeps references to the entries whose
 * visibility can change. Each handler is deferred with Platform.runLater, records the click
 * through logUserClick, and then calls a static show method on a dialog class. That call passes
 * the window, the shared SpiderConfig and, for most dialogs, the UIStateCoordinator. Of the
 * CrawlStateListener callbacks only setCrawlState acts: it shows or hides the kept entries and
 * remembers the state for the Spider dialog.
 */
package seo.spider.ui.menu;

import java.util.function.Consumer;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.ToggleGroup;
import javafx.stage.Window;

import seo.spider.config.SpiderConfig;
import seo.spider.configwindows.CdnConfigDialog;
import seo.spider.configwindows.ContentAreaDialog;
import seo.spider.configwindows.CrawlStorageDialog;
import seo.spider.configwindows.EmbeddedBrowserConfig;
import seo.spider.configwindows.ExcludeListConfig;
import seo.spider.configwindows.HttpHeadersConfig;
import seo.spider.configwindows.IncludeUrlsDialog;
import seo.spider.configwindows.NearDuplicatesDialog;
import seo.spider.configwindows.ProxyConfigDialog;
import seo.spider.configwindows.RobotsTxtTab;
import seo.spider.configwindows.SpeedConfigDialog;
import seo.spider.configwindows.SpellingGrammarDialog;
import seo.spider.configwindows.SpiderConfigDialog;
import seo.spider.configwindows.UrlRewritingDialog;
import seo.spider.configwindows.UserAgentWindow;
import seo.spider.configwindows.ahrefs.AhrefsConfigWindow;
import seo.spider.configwindows.authentication.AuthenticationDialog;
import seo.spider.configwindows.customextraction.CustomExtractionDialog;
import seo.spider.configwindows.cells.linkpositions.CustomLinkPositionsDialog;
import seo.spider.configwindows.customsearch.CustomSearchDialog;
import seo.spider.configwindows.google.metrics.GoogleAnalyticsConfigDialog;
import seo.spider.configwindows.google.pagespeed.PageSpeedConfigDialog;
import seo.spider.configwindows.google.account.SearchConsoleConfigurator;
import seo.spider.configwindows.majestic.MajesticWindow;
import seo.spider.configwindows.mozscape.MozscapeConfigWindow;
import seo.spider.configwindows.robots.RobotsDialog;
import seo.spider.results.ResultsManager;
import seo.spider.ui.CrawlSettings;
import seo.spider.ui.CrawlStateListener;
import seo.spider.ui.MainWindow;
import seo.spider.ui.Refreshable;
import seo.spider.ui.SpiderActivity;
import seo.spider.ui.UIControllerActions;
import seo.spider.ui.UIStateCoordinator;
import seo.spider.util.MemoryManagerFactory;

import uk.co.mivotor.seospider.api.ApiManager;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.ui.JavaFxIds;
import uk.co.mivotor.utils.ui.javafx.dialogs.MemoryConfigUI;
import uk.co.mivotor.utils.ui.theme.SpiderThemeOption;

public class ConfigMenu implements CrawlStateListener
{
	/**
	 * Shared crawl configuration handed to almost every dialog; the theme submenu also reads its
	 * stored theme when built and writes the new one in applyTheme.
	 */
	private final SpiderConfig config;
	private final Window window;
	private final UIControllerActions tabsController;
	private final ApiManager apiAccess;
	private final MainWindow spiderUi;

	private final ResultsManager results;
	private final UIStateCoordinator stateCoordinator;
	private final Refreshable crawlController;
	/**
	 * Root menu returned by getMenu; every builder appends to it, so it must exist before any of
	 * them runs.
	 */
	private Menu configMenu;
	/**
	 * The fields from here on are kept only so setCrawlState can toggle them. resourcesMenu is the
	 * URL Rewriting item, duplicatesMenu is the content submenu from buildToolsMenu, apiAccessMenu
	 * is the Custom submenu, crawlAnalysisMenu is the API Access submenu, and pageSpeedItem is the
	 * proxy item in the System submenu.
	 */
	private MenuItem resourcesMenu;
	private MenuItem cdnsItem;
	private MenuItem includeItem;
	private MenuItem excludeItem;
	private MenuItem speedItem;
	private MenuItem apiAccessMenu;
	private MenuItem pageSpeedItem;
	private MenuItem crawlAnalysisMenu;
	private MenuItem userAgentItem;
	private MenuItem httpHeaderItem;
	/**
	 * Last state passed to setCrawlState; it is null until the first call, and openSpiderConfig
	 * hands it on as it is.
	 */
	private CrawlSettings currentState;
	private MenuItem robotsMenu;
	private MenuItem duplicatesMenu;
	private MenuItem authenticationItem;

	/**
	 * initMenus runs last so the fields it reads are already assigned: config for the stored
	 * theme, and stateCoordinator and apiAccess for the API refresh binding.
	 */
	ConfigMenu(Window window, Refreshable crawlController, UIControllerActions tabsController,
		SpiderConfig config, ResultsManager results, UIStateCoordinator stateCoordinator, ApiManager apiAccess,
		MainWindow spiderUi)
	{
		this.window = window;
		this.crawlController = crawlController;
		this.tabsController = tabsController;
		this.config = config;
		this.results = results;
		this.stateCoordinator = stateCoordinator;
		this.apiAccess = apiAccess;
		this.currentState = null;
		this.spiderUi = spiderUi;

		initMenus();
	}

	public Menu getMenu()
	{
		return configMenu;
	}

	/**
	 * This menu ignores activity, refresh, export and filter events; its entries change only
	 * through setCrawlState.
	 */
	@Override public void setActivity(SpiderActivity state) {}

	@Override public void refresh() {}

	@Override public void exportResults()
	{
	}

	@Override public void applyFilters()
	{

	}

	/**
	 * Each kept entry follows its own flag, so pageSpeedItem follows isProxyVisible and
	 * duplicatesMenu follows isToolsVisible. Entries not kept in fields, such as Spider, User
	 * Interface and System, are never touched here.
	 */
	@Override public void setCrawlState(CrawlSettings state)
	{
		resourcesMenu.setVisible(state.isUrlRewritingVisible());
		duplicatesMenu.setVisible(state.isToolsVisible());
		cdnsItem.setVisible(state.isCdnsVisible());
		includeItem.setVisible(state.isIncludeVisible());
		excludeItem.setVisible(state.isExcludeVisible());
		speedItem.setVisible(state.isSpeedVisible());
		userAgentItem.setVisible(state.isUserAgentVisible());
		httpHeaderItem.setVisible(state.isHttpHeaderVisible());
		apiAccessMenu.setVisible(state.isApiAccessVisible());
		pageSpeedItem.setVisible(state.isProxyVisible());
		crawlAnalysisMenu.setVisible(state.isCrawlAnalysisMenuVisible());
		robotsMenu.setVisible(state.isRobotsVisible());
		authenticationItem.setVisible(state.isAuthenticationVisible());

		// Stored after the visibility updates so the next Spider dialog opens with this state.
		currentState = state;
	}

	@Override public void clearFilters()
	{

	}

	/**
	 * Creates an item labelled with text, derives its id from the same text, appends it to parent
	 * and returns it so callers can keep it or replace the id. The action is wrapped in
	 * Platform.runLater, so the consumer runs on a later turn of the JavaFX thread after the
	 * click's own event handling has returned. It still receives the original ActionEvent.
	 */
	private MenuItem addMenuItem(String text, Consumer<ActionEvent> consumer, Menu parent)
	{
		MenuItem item = new MenuItem(text);
		item.setId(JavaFxIds.fromUserFacingString(text));
		item.setOnAction(event -> Platform.runLater(() -> consumer.accept(event)));
		parent.getItems().add(item);
		return item;
	}

	/**
	 * Shorthand for top-level entries; their position in the menu is the order of the calls.
	 */
	private MenuItem addConfigMenuItem(String text, Consumer<ActionEvent> consumer)
	{
		return addMenuItem(text, consumer, configMenu);
	}

	/**
	 * The call order sets the menu order, because the builders and addConfigMenuItem all append to
	 * configMenu. The result is Spider, the content submenu, robots.txt, URL Rewriting, CDNs,
	 * Include, Exclude, Speed, User-Agent, HTTP Header, Custom, User Interface, API Access,
	 * Authentication and System.
	 */
	private void initMenus()
	{
		// Create menu and menu items
		configMenu = new Menu(UiStrings.getMenuConfigurationTitle());
		configMenu.setId("configuration_menu");
		// A fixed id replaces the text-derived one that addMenuItem set.
		addConfigMenuItem(UiStrings.getMenuConfigurationSpider(), e -> openSpiderConfig()).setId("config_spider_menu_item");
		duplicatesMenu = buildToolsMenu();
		robotsMenu = buildRobotsMenu();
		resourcesMenu = addConfigMenuItem(UiStrings.getMenuConfigurationUrlRewriting(), e -> openUrlRewriting());
		cdnsItem = addConfigMenuItem("CDNs", e -> openCdns());
		includeItem = addConfigMenuItem(UiStrings.getMenuConfigurationInclude(), e -> openInclude());
		excludeItem = addConfigMenuItem(UiStrings.getMenuConfigurationExclude(), e -> openExclude());
		speedItem = addConfigMenuItem(UiStrings.getMenuConfigurationSpeed(), e -> openSpeed());
		userAgentItem = addConfigMenuItem(UiStrings.getMenuConfigurationHttpHeaderUserAgent(), e -> openUserAgent());
		httpHeaderItem = addConfigMenuItem(UiStrings.getMenuConfigurationHttpHeader(), e -> openHttpHeader());
		apiAccessMenu = buildCustomMenu();
		// buildSettingsMenu returns nothing, so the User Interface submenu is not kept and
		// setCrawlState never hides it.
		buildSettingsMenu();
		crawlAnalysisMenu = buildApiAccessMenu();
		authenticationItem = addConfigMenuItem(UiStrings.getMenuConfigurationAuthentication(), e -> openAuthentication());
		buildSystemMenu();
	}

	/**
	 * Holds two reset actions and the theme submenu; the submenu id is derived from its own
	 * localised title.
	 */
	private void buildSettingsMenu()
	{
		Menu settings = new Menu(UiStrings.getMenuConfigurationUserInterface());
		settings.setId(JavaFxIds.fromUserFacingString(settings.getText()));

		addMenuItem(UiStrings.getMenuConfigurationUserInterfaceResetColumns(), e -> resetColumns(), settings);
		addMenuItem(UiStrings.getMenuConfigurationUserInterfaceResetTabs(), e -> resetTabs(), settings);
		settings.getItems().add(buildThemeMenu());

		configMenu.getItems().add(settings);
	}

	/**
	 * Creates one radio item per SpiderThemeOption, all in one ToggleGroup, so selecting one
	 * deselects the rest. Only the option equal to the theme stored in config when the menu is
	 * built starts selected; if none matches, none is selected until the user picks one.
	 */
	private Menu buildThemeMenu()
	{
		Menu themeMenu = new Menu(UiStrings.getMenuConfigurationUserInterfaceTheme());
		themeMenu.setId(JavaFxIds.fromUserFacingString(themeMenu.getText()));
		SpiderThemeOption selectedTheme = config.getSystemConfig().getUiConfig().getTheme();
		ToggleGroup group = new ToggleGroup();
		for (SpiderThemeOption option : SpiderThemeOption.values())
		{
			RadioMenuItem menuItem = new RadioMenuItem(option.getName());
			menuItem.setId(JavaFxIds.fromUserFacingString(option.getName()));
			menuItem.setToggleGroup(group);
			if (option == selectedTheme)
			{
				menuItem.setSelected(true);
			}
			// The handler is set directly rather than through addMenuItem because this is a
			// RadioMenuItem in a group. It still defers through runLater, and each lambda captures
			// its own loop option, so picking the third radio applies the third option.
			menuItem.setOnAction(e -> Platform.runLater(() -> applyTheme(option)));

			themeMenu.getItems().add(menuItem);
		}
		return themeMenu;
	}

	/**
	 * Adds six provider entries, a separator and a refresh action. It appends the submenu to
	 * configMenu and also returns it, so initMenus can keep it for setCrawlState.
	 */
	private Menu buildApiAccessMenu()
	{
		Menu apiAccessMenu = new Menu(UiStrings.getMenuConfigurationApiAccess());
		apiAccessMenu.setId(JavaFxIds.fromUserFacingString(apiAccessMenu.getText()));

		addMenuItem(UiStrings.getMenuConfigurationApiAccessGoogleAnalytics(), e -> openGoogleAnalytics(), apiAccessMenu);
		addMenuItem(UiStrings.getMenuConfigurationApiAccessGoogleSearchConsole(), e -> openSearchConsole(), apiAccessMenu);
		addMenuItem(UiStrings.getMenuConfigurationApiAccessPageSpeed(), e -> openPageSpeed(), apiAccessMenu);
		addMenuItem("Majestic", e -> openMajestic(), apiAccessMenu);
		addMenuItem("Ahrefs", e -> openAhrefs(), apiAccessMenu);
		addMenuItem("Moz", e -> openMoz(), apiAccessMenu);

		apiAccessMenu.getItems().add(new SeparatorMenuItem());

		// Runs crawlController.refresh directly instead of opening a dialog, and logs no click.
		MenuItem refreshApiRequest = addMenuItem(UiStrings.getApiRequestApiData(), e -> crawlController.refresh(), apiAccessMenu);
		// Bound rather than set, so the item enables and disables itself as the binding built from
		// stateCoordinator and apiAccess changes, with no setCrawlState call needed. .not() turns
		// a true binding into an enabled item. Because the property is bound, it can't also be set
		// with setDisable.
		refreshApiRequest.disableProperty().bind(ReportAvailableBinding.create(stateCoordinator, apiAccess).not());

		configMenu.getItems().add(apiAccessMenu);
		return apiAccessMenu;
	}

	/**
	 * The submenu is appended to configMenu before its items are added; they still show because
	 * the menu displays its live item list.
	 */
	private Menu buildRobotsMenu()
	{
		Menu robotsTxtMenu = new Menu(UiStrings.getMenuConfigurationRobotsTxt());
		robotsTxtMenu.setId(JavaFxIds.fromUserFacingString(UiStrings.getMenuConfigurationRobotsTxt()));
		configMenu.getItems().add(robotsTxtMenu);

		addMenuItem(UiStrings.getMenuConfigurationRobotsTxtSettings(), e -> openRobotsSettings(), robotsTxtMenu);
		MenuItem customRobotsItem = addMenuItem(UiStrings.getMenuConfigurationRobotsTxtCustom(), e -> openRobotsCustom(), robotsTxtMenu);
		// A fixed id replaces the one derived from the localised label.
		customRobotsItem.setId("custom_robots");

		return robotsTxtMenu;
	}

	/**
	 * Titled with the spider config's content tab name. Content area opens through
	 * openMemoryConfig, near duplicates through openMiscConfig, and spelling and grammar through
	 * openSpellingGrammar.
	 */
	private Menu buildToolsMenu()
	{
		Menu tools = new Menu(UiStrings.getConfigurationSpiderContentTabName());
		tools.setId(JavaFxIds.fromUserFacingString(UiStrings.getConfigurationSpiderContentTabName()));
		configMenu.getItems().add(tools);

		addMenuItem(UiStrings.getConfigurationContentAreaName(), e -> openMemoryConfig(), tools);

		MenuItem duplicatesItem = addMenuItem(UiStrings.getConfigurationContentDuplicatesName(), e -> openMiscConfig(), tools);
		duplicatesItem.setId(JavaFxIds.fromUserFacingString(UiStrings.getConfigurationContentDuplicatesName()));

		MenuItem spellingGrammarItem = addMenuItem(UiStrings.getSpellingAndGrammar(), e -> openSpellingGrammar(), tools);
		spellingGrammarItem.setId(JavaFxIds.fromUserFacingString(UiStrings.getSpellingAndGrammar()));

		return tools;
	}

	/**
	 * Unlike the other submenus, this one gets no id; its items still get text-derived ids from
	 * addMenuItem.
	 */
	private void buildSystemMenu()
	{
		Menu systemMenu = new Menu(UiStrings.getMenuConfigurationSystem());
		configMenu.getItems().add(systemMenu);

		addMenuItem(UiStrings.getMenuConfigurationSystemMemory(), e -> openMemoryAllocation(), systemMenu);
		addMenuItem(UiStrings.getMenuConfigurationSystemStorage(), e -> openStorageMode(), systemMenu);
		// The proxy item is kept in pageSpeedItem, which setCrawlState toggles with
		// isProxyVisible.
		pageSpeedItem = addMenuItem(UiStrings.getMenuConfigurationSystemProxy(), e -> openProxy(), systemMenu);
		addMenuItem(UiStrings.getMenuConfigurationSystemEmbeddedBrowser(), e -> openEmbeddedBrowser(), systemMenu);
	}

	private void openSpiderConfig()
	{
		logUserClick("Spider");
		// currentState is null here if setCrawlState has not run yet.
		SpiderConfigDialog.show(window, config, currentState, stateCoordinator);
	}

	private void openUrlRewriting()
	{
		logUserClick("URL Rewriting");
		UrlRewritingDialog.show(window, config, stateCoordinator);
	}

	/**
	 * Adds the Content-> prefix, so with logUserClick the event reads Configuration->Content->
	 * followed by the localised item name.
	 */
	private void logContentAction(String actionName)
	{
		logUserClick("Content->" + actionName);
	}

	private void openMemoryConfig()
	{
		logContentAction(UiStrings.getConfigurationContentAreaName());
		// Besides config and results, this dialog also receives the main window's refilter
		// listener.
		ContentAreaDialog.show(window, config, results, stateCoordinator, spiderUi.getRefilterListener());
	}

	private void openMiscConfig()
	{
		logContentAction(UiStrings.getConfigurationContentDuplicatesName());
		NearDuplicatesDialog.show(window, config, stateCoordinator);
	}

	private void openSpellingGrammar()
	{
		logContentAction(UiStrings.getSpellingAndGrammar());
		SpellingGrammarDialog.show(window, config, stateCoordinator);
	}

	private void openUserAgent()
	{
		logUserClick("User-Agent");
		UserAgentWindow.show(window, config, stateCoordinator);
	}

	private void openSpeed()
	{
		logUserClick("Speed");
		SpeedConfigDialog.show(window, config, stateCoordinator);
	}

	private void openCdns()
	{
		logUserClick("CDNs");
		CdnConfigDialog.show(window, config, stateCoordinator);
	}

	private void openInclude()
	{
		logUserClick("Include");
		IncludeUrlsDialog.show(window, config, stateCoordinator);
	}

	private void openExclude()
	{
		logUserClick("Exclude");
		ExcludeListConfig.show(window, config, stateCoordinator);
	}

	private void openCustomSearch()
	{
		logUserClick("Custom->Search");
		// Passes tabsController's softReset as the dialog's callback; Link Positions below passes
		// none.
		CustomSearchDialog.show(window, config, stateCoordinator, tabsController::softReset);
	}

	private void openCustomExtraction()
	{
		logUserClick("Custom->Extraction");
		CustomExtractionDialog.show(window, config, stateCoordinator, tabsController::softReset);
	}

	private void openCustomLinkPositions()
	{
		logUserClick("Custom->Link Positions");
		CustomLinkPositionsDialog.show(window, config, stateCoordinator);
	}

	private void openGoogleAnalytics()
	{
		logUserClick("API Access->Google Analytics");
		// Each API dialog gets its own client object from apiAccess, fetched when the item is
		// clicked.
		GoogleAnalyticsConfigDialog.show(window, apiAccess.getGaManager(), config, results, stateCoordinator);
	}

	private void openSearchConsole()
	{
		logUserClick("API Access->Google Search Console");
		SearchConsoleConfigurator.openConfigWindow(window, apiAccess.getGscManager(), config, results, stateCoordinator);
	}

	private void openPageSpeed()
	{
		logUserClick("API Access->PageSpeed Insights");
		PageSpeedConfigDialog.show(window, config, apiAccess.getPageSpeedApi(), stateCoordinator);
	}

	private void openRobotsCustom()
	{
		logUserClick("robots.txt->Custom");
		RobotsDialog.show(window, config, spiderUi, stateCoordinator);
	}

	private void openRobotsSettings()
	{
		logUserClick("robots.txt->Settings");
		RobotsTxtTab.show(window, config, stateCoordinator);
	}

	private void openMajestic()
	{
		logUserClick("API Access->Majestic");
		MajesticWindow.show(window, config, apiAccess.getMajesticApi(), stateCoordinator);
	}

	private void openAhrefs()
	{
		logUserClick("API Access->Ahrefs");
		AhrefsConfigWindow.show(window, config, apiAccess.getAhrefsApi(), stateCoordinator);
	}

	private void openMoz()
	{
		logUserClick("API Access->Moz");
		MozscapeConfigWindow.show(window, config, apiAccess.getMozApi(), stateCoordinator);
	}

	private void openHttpHeader()
	{
		logUserClick("HTTP Header");
		HttpHeadersConfig.show(window, config, stateCoordinator);
	}

	private void resetColumns()
	{
		logUserClick("UserInterface->Reset Columns For All Tabs");
		// Acts on the tabs controller directly with no dialog; resetTabs below does the same for
		// tab layout.
		tabsController.setColumnsToDefault();
	}

	private void resetTabs()
	{
		logUserClick("UserInterface->Reset tabs");
		tabsController.setTabsToDefault();
	}

	/**
	 * Stores the choice in config first, then restyles the window's current scene through
	 * spiderUi. The radio selection is already updated by the toggle group.
	 */
	private void applyTheme(SpiderThemeOption theme)
	{
		logUserClick("UserInterface->Theme->" + theme.getName());
		config.getSystemConfig().getUiConfig().setTheme(theme);
		spiderUi.applyTheme(theme, window.getScene());
	}

	private void openMemoryAllocation()
	{
		logUserClick("System->Memory Allocation");
		// Creates a new memory manager on each opening and passes the product title as a literal.
		MemoryConfigUI.show(window, "SEO Spider", MemoryManagerFactory.createMemoryManager());
	}

	private void openStorageMode()
	{
		logUserClick("System->Storage Mode");
		// Passes the stored storage settings together with the mode that the current results
		// storage is using.
		CrawlStorageDialog.show(window, config.getSystemConfig().getStorageConfig(), results.getStorageInstance().getStorageMode());
	}

	private void openProxy()
	{
		logUserClick("Proxy");
		// The proxy and embedded browser dialogs take only the config, without the state
		// coordinator.
		ProxyConfigDialog.show(window, config);
	}

	private void openEmbeddedBrowser()
	{
		logUserClick("System->Embedded Browser");
		EmbeddedBrowserConfig.show(window, config);
	}

	private void openAuthentication()
	{
		logUserClick("Authentication");
		AuthenticationDialog.show(window, config, spiderUi, stateCoordinator);
	}

	/**
	 * Holds the Search, Extraction and Link Positions entries. It appends itself to configMenu and
	 * returns itself for setCrawlState.
	 */
	private Menu buildCustomMenu()
	{
		Menu customMenu = new Menu(UiStrings.getMenuConfigurationCustom());
		customMenu.setId(JavaFxIds.fromUserFacingString(UiStrings.getMenuConfigurationCustom()));

		MenuItem searchMenu = addMenuItem(UiStrings.getMenuConfigurationCustomSearch(), e -> openCustomSearch(), customMenu);
		searchMenu.setId(JavaFxIds.fromUserFacingString(UiStrings.getMenuConfigurationCustomSearch()));

		MenuItem extractionMenu = addMenuItem(UiStrings.getMenuConfigurationCustomExtraction(), e -> openCustomExtraction(), customMenu);
		extractionMenu.setId(JavaFxIds.fromUserFacingString(UiStrings.getMenuConfigurationCustomExtraction()));

		MenuItem linkPositionsMenu = addMenuItem(UiStrings.getMenuConfigurationCustomLinkPositions(), e -> openCustomLinkPositions(), customMenu);
		linkPositionsMenu.setId(JavaFxIds.fromUserFacingString(UiStrings.getMenuConfigurationCustomLinkPositions()));

		configMenu.getItems().add(customMenu);
		return customMenu;
	}

	/**
	 * Every event from this menu is prefixed, so openCdns logs Configuration->CDNs.
	 */
	private void logUserClick(String action)
	{
		UserEventLogger.logUserClick("Configuration->" + action);
	}
}
