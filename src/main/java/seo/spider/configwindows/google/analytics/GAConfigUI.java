/*
 * Builds the Google Analytics configuration panel. The constructor places one
 * GoogleServiceConfigUI, holding a fixed list of config tabs, in a vertical box at a DPI-scaled
 * preferred size. The tabs read and write the SpiderGAConfig taken from the shared SpiderConfig.
 * The account tab also receives this panel and the GoogleAnalyticsManager. Through the
 * GoogleServiceTabProvider method, the panel hands out GAServiceTab instances bound to that same
 * manager.
 */
package seo.spider.configwindows.google.analytics;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

import seo.spider.config.SpiderConfig;
import seo.spider.config.SpiderGAConfig;
import seo.spider.configwindows.GoogleServiceConfigUI;
import seo.spider.configwindows.google.service.GoogleServiceAccountConfigTab;
import seo.spider.configwindows.google.service.GoogleServiceLimitTab;
import seo.spider.configwindows.google.service.GoogleServiceOptionsTab;
import seo.spider.configwindows.google.service.GoogleServiceTab;
import seo.spider.configwindows.google.service.GoogleServiceTabProvider;
import seo.spider.google.service.GoogleServiceManager;
import seo.spider.googleanalytics.GoogleAnalyticsManager;
import seo.spider.results.CrawlResults;
import seo.spider.ui.DpiScaler;
import seo.spider.ui.UIStateCoordinator;

public class GAConfigUI extends JPanel implements GoogleServiceTabProvider {

	private static final long serialVersionUID = 1L;

	/**
	 * Scaled once when the class loads, so every instance shares the same size.
	 */
	private static final Dimension preferredSize = DpiScaler.scaleSize(540, 390);

	private final GoogleAnalyticsManager mGAManager; 

	public GAConfigUI(GoogleAnalyticsManager paramGAManager, SpiderConfig paramSpiderConfig, CrawlResults paramCrawlResults, UIStateCoordinator paramUIStateCoordinator, GoogleServiceManager paramGoogleServiceManager) {
		mGAManager = paramGAManager;
		
		// Axis 1 is BoxLayout.Y_AXIS, so children are stacked top to bottom.
		this.setLayout(new BoxLayout(this, 1));
		this.setPreferredSize(preferredSize);
		// An HTML title that colours each letter on its own; it is passed to GoogleServiceConfigUI
		// as the heading text.
		String str = "<font color=blue>G</font><font color=red>o</font><font color=orange>o</font><font color=blue>g</font><font color=green>l</font><font color=red>e</font><font color=black> Analytics</font>";
		// The shared UI is paired with this crawl's Analytics results, not the Search Console
		// ones.
		GoogleServiceConfigUI localGoogleServiceConfigUI = new GoogleServiceConfigUI(str, createConfigTabs(paramSpiderConfig.getGAConfig(), paramSpiderConfig.isGoogleServiceFlagSet(), paramGoogleServiceManager),  paramSpiderConfig, paramUIStateCoordinator, paramCrawlResults.getAnalyticsResults());
		add(localGoogleServiceConfigUI);
	}

	/**
	 * The tabs are listed in this order: account, options, metrics, dimensions, limit. The
	 * options, metrics, dimensions and limit tabs all edit the same SpiderGAConfig object, while
	 * the Search Console panel gives its options and limit tabs separate sub-configs.
	 */
	private List createConfigTabs(SpiderGAConfig paramSpiderGAConfig, boolean paramBoolean, GoogleServiceManager paramGoogleServiceManager) {
		ArrayList localArrayList = new ArrayList();
		localArrayList.add(new GoogleServiceAccountConfigTab(this, mGAManager, paramGoogleServiceManager));
		localArrayList.add(new GoogleServiceOptionsTab(paramSpiderGAConfig));
		localArrayList.add(new GAMetricsTab(paramSpiderGAConfig));
		localArrayList.add(new GADimensionsTab(paramSpiderGAConfig));
		// The limit tab gets 1000000 here, where the Search Console panel passes 5000.
		localArrayList.add(new GoogleServiceLimitTab(paramSpiderGAConfig, 1000000));
		return localArrayList;
	}

	@Override
	public GoogleServiceTab createTab() {
		return new GAServiceTab(mGAManager);
	}
}
