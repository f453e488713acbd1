/*
 * Defines the named logging groups whose debug output the user can switch. Most groups map to
 * logger names, taken as package names from representative classes; Chromium and Network instead
 * use a setter and getter callback pair. getDebugGroups builds a new unmodifiable list on each
 * call. The Chromium default level is whatever setLevel last stored. The Network group is backed
 * by NetworkDebugConfig, which AppBootstrap reads only at startup; this matches the restart note
 * in its label.
 */
package seo.spider.util;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.any23.Any23;
import org.apache.logging.log4j.Level;

import seo.spider.config.NetworkDebugConfig;
import seo.spider.configwindows.authentication.AuthenticationDialog;
import seo.spider.extraction.ExtractionRunner;
import seo.spider.google.searchconsole.ResultPublisher;
import seo.spider.google.searchconsole.requestmanager.RequestState;
import seo.spider.google.searchconsole.service.AsyncSearchConsoleService;
import seo.spider.googleanalytics.AbstractGADimension;
import seo.spider.robots.UserAgentRules;
import seo.spider.spider.SpiderManager;
import seo.spider.spider.ThreadSafeCookieManager;
import seo.spider.spider.browser.BrowserEngineInitializer;
import seo.spider.ui.serp.SerpView;
import seo.spider.util.memory.MemoryUsage;

import uk.co.mivotor.seospider.api.ApiSource;
import uk.co.mivotor.seospider.state.diskwriting.DiskWritingState;
import uk.co.mivotor.seospider.upgrade.CrawlReader;
import uk.co.mivotor.utils.google.service.AccountUserFileManager;
import uk.co.mivotor.utils.logging.DebugGroup;

public class DebugGroups {
	/**
	 * Used only as the default level of the Chromium group, and read at the moment the list is
	 * built.
	 */
	private static Level level = DebugLog.DEFAULT_LEVEL;

	public static List<DebugGroup> getDebugGroups(NetworkDebugConfig networkDebugConfig) {
		// Network maps a level to a boolean: DEBUG or any less specific level (TRACE, ALL) turns
		// network debug on, INFO turns it off, and its getter reports only DEBUG or INFO. Forms
		// Based Authentication adds ThreadSafeCookieManager by its class name, so only that
		// class's logger is covered, not its whole package. Any23 is the only package group given
		// an explicit level, WARN.
		return Collections.unmodifiableList(
			Arrays.asList(
				new DebugGroup("API", Arrays.asList(
					AbstractGADimension.class.getPackage().getName(),
					AccountUserFileManager.class.getPackage().getName(),
					AsyncSearchConsoleService.class.getPackage().getName(),
					RequestState.class.getPackage().getName(),
					ResultPublisher.class.getPackage().getName(),
					ApiSource.class.getPackage().getName())),
				new DebugGroup("Crawl", Arrays.asList(SpiderManager.class.getPackage().getName())),
				new DebugGroup("Forms Based Authentication", Arrays.asList(
					AuthenticationDialog.class.getPackage().getName(),
					ThreadSafeCookieManager.class.getName())),
				new DebugGroup("Page Renderer", Arrays.asList(BrowserEngineInitializer.class.getPackage().getName())),
				new DebugGroup("Chromium",
					DebugLog::applyLevel,
					DebugLog::getLogLevel,
					DebugLog.getSelectableLevels(),
					level,
					false),
				new DebugGroup("robots.txt", Arrays.asList(UserAgentRules.class.getPackage().getName())),
				new DebugGroup("Network (restart required)",
					level -> networkDebugConfig.setNetworkDebug(level.isLessSpecificThan(Level.DEBUG)),
					() -> networkDebugConfig.isNetworkDebug() ? Level.DEBUG : Level.INFO,
					Arrays.asList(Level.INFO, Level.DEBUG),
					Level.INFO, true),
				new DebugGroup("Custom Extraction", Arrays.asList(ExtractionRunner.class.getPackage().getName())),
				new DebugGroup("MemoryMonitor", Arrays.asList(MemoryUsage.class.getPackage().getName())),
				new DebugGroup("Any23", Arrays.asList(Any23.class.getPackage().getName()), Level.WARN),
				new DebugGroup("SERP Pane", Arrays.asList(SerpView.class.getPackage().getName())),
				new DebugGroup("Disk Writing", List.of(DiskWritingState.class.getPackageName())),
				new DebugGroup("Crawl File Reader", List.of(CrawlReader.class.getPackageName())))
		);
	}

	/**
	 * Affects only lists built afterwards; lists already returned keep the Chromium level that was
	 * captured when they were built.
	 */
	public static void setLevel(Level level) {
		DebugGroups.level = level;
	}
}
