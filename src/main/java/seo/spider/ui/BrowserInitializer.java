/*
 * Starts browser engine initialisation and makes the caller wait for it. initialiseBrowser creates
 * an instance with a zero-permit semaphore and hands a BrowserInitCallback to
 * JxBrowserInitialiser. It then blocks until the callback's onComplete releases a permit. The
 * result is true when the browser is disabled in the configuration or the engine reports ready.
 */
package seo.spider.ui;

import java.util.concurrent.Semaphore;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.JxBrowserInitialiser;
import seo.spider.spider.browser.BrowserEngineInitializer;

public class BrowserInitializer {

	static final Logger LOG = LogManager.getLogger(BrowserInitializer.class);

	private final SpiderContext context;
	/**
	 * Starts with no permits, so the acquire in initialiseBrowser waits until onComplete releases
	 * one.
	 */
	final Semaphore ready = new Semaphore(0);

	private BrowserInitializer(final SpiderContext context) {
		this.context = context;
	}

	/**
	 * Starts the browser initialisation and blocks until it has completed.
	 *
	 * @param context the backend context required to start spider state
	 * @return true if the browser is not enabled or the browser engine is ready, otherwise false
	 */
	public static boolean initialiseBrowser(final SpiderContext context) {
		final var instance = new BrowserInitializer(context);
		instance.startBrowser();

		// Blocks, ignoring interrupts, until the callback releases the permit.
		instance.ready.acquireUninterruptibly();
		// A disabled browser counts as success whether or not the engine became ready.
		return !context.getCrawlConfig().getSystemConfig().getEmbeddedBrowserConfig().getEnableBrowser() ||
			BrowserEngineInitializer.isReady();
	}

	/**
	 * Starts the browser which will then callback to various method in {@linkplain BrowserInitCallback}
	 */
	private void startBrowser() {

		// The debug flag comes from the default config store and is false when the key is absent.
		JxBrowserInitialiser.initialise(
			new BrowserInitCallback(this),
			context.getDefaultConfigStore().getBoolean("jxbrowser.debug", false),
			context.getBootStrapResponse().getOneInstanceChecker(),
			context.getBootStrapResponse().getSystemInfo(),
			context.getCrawlConfig().getSystemConfig().getEmbeddedBrowserConfig());
	}
}
