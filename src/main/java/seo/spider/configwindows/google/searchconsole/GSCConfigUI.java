/*
 * Builds the Google Search Console configuration panel. The constructor places one
 * GoogleServiceConfigUI, holding a fixed list of tabs, in a vertical box at a DPI-scaled preferred
 * size. The tabs edit parts of the SpiderGSCConfig taken from the shared SpiderConfig. The account
 * tab also gets this panel and the SearchConsoleManager, and createTab supplies GSCServiceTab
 * instances bound to that same manager.
 */
package seo.spider.configwindows.google.searchconsole;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

import seo.spider.config.SpiderConfig;
import seo.spider.config.SpiderGSCConfig;
import seo.spider.configwindows.GoogleServiceConfigUI;
import seo.spider.configwindows.google.service.GoogleServiceAccountConfigTab;
import seo.spider.configwindows.google.service.GoogleServiceLimitTab;
import seo.spider.configwindows.google.service.GoogleServiceOptionsTab;
import seo.spider.configwindows.google.service.GoogleServiceTab;
import seo.spider.configwindows.google.service.GoogleServiceTabProvider;
import seo.spider.google.searchconsole.SearchConsoleManager;
import seo.spider.google.service.GoogleServiceManager;
import seo.spider.results.CrawlResults;
import seo.spider.ui.DpiScaler;
import seo.spider.ui.UIStateCoordinator;

public class GSCConfigUI extends JPanel implements GoogleServiceTabProvider {

	private static final long serialVersionUID = 1L;

	private final SearchConsoleManager mGSCManager;
	
	/**
	 * Computed once at class load and shared; before scaling it is 10 units shorter than the
	 * Analytics panel's height.
	 */
	private static final Dimension preferredSize = DpiScaler.scaleSize(540, 380);

	public GSCConfigUI(SearchConsoleManager paramGSCManager, SpiderConfig paramSpiderConfig, CrawlResults paramCrawlResults, UIStateCoordinator paramUIStateCoordinator, GoogleServiceManager paramGoogleServiceManager) {
		mGSCManager = paramGSCManager;
		
		// Axis 1 is BoxLayout.Y_AXIS, so children are stacked top to bottom.
		this.setLayout(new BoxLayout(this, 1));
		this.setPreferredSize(preferredSize);

		String str = "<font color=blue>G</font><font color=red>o</font><font color=orange>o</font><font color=blue>g</font><font color=green>l</font><font color=red>e</font><font color=black> Search Console</font>";
		// Pairs the tabs with this crawl's Search Console results, so the shared UI works on that
		// result set.
		GoogleServiceConfigUI localGoogleServiceConfigUI = new GoogleServiceConfigUI(str, createConfigTabs(paramSpiderConfig.getGSCConfig(), paramSpiderConfig.isGoogleServiceFlagSet(), paramGoogleServiceManager), paramSpiderConfig, paramUIStateCoordinator, paramCrawlResults.getSearchConsoleResults());

		add(localGoogleServiceConfigUI);
	}

	@Override
	public GoogleServiceTab createTab() {
		// Returns a new GSCServiceTab on every call; none is kept.
		return new GSCServiceTab(mGSCManager);
	}

	/**
	 * The tabs are listed in this order: account, options, Search Console settings, limit. The
	 * options and limit tabs each get their own sub-config from SpiderGSCConfig, while
	 * GSCConfigTab gets the whole object.
	 */
	private List createConfigTabs(SpiderGSCConfig paramSpiderGSCConfig, boolean paramBoolean, GoogleServiceManager paramGoogleServiceManager) {
		ArrayList localArrayList = new ArrayList();
		localArrayList.add(new GoogleServiceAccountConfigTab(this, mGSCManager, paramGoogleServiceManager));
		localArrayList.add(new GoogleServiceOptionsTab(paramSpiderGSCConfig.getOptionsConfig()));
		localArrayList.add(new GSCConfigTab(paramSpiderGSCConfig));
		// 5000 is passed here, where the Analytics panel passes 1000000.
		localArrayList.add(new GoogleServiceLimitTab(paramSpiderGSCConfig.getLimitConfig(), 5000));
		return localArrayList;
	}
}
