package seo.spider.configwindows;

import java.util.Set;

import seo.spider.urls.ApplicationLinks;
import seo.spider.ui.SpiderMode;

import uk.co.mivotor.seospider.localisation.Localisation;

/**
 * Triggers that may make a configuration window read-only.
 */
enum ReadOnlyTrigger {

	DEMO_VERSION((licensed, spiderActive, mode) -> !licensed,
			Localisation.getString("configuration.licencedusersonly", ApplicationLinks.getLicenceUrl())),
	IS_SPIDER_ACTIVE((licensed, spiderActive, mode) -> spiderActive,
			Localisation.getString("configuration.readonly.active")),
	IS_CRAWL_DIFF_MODE((licensed, spiderActive, mode) -> mode == SpiderMode.CRAWL_DIFF,
			Localisation.getString("configuration.readonly.crawldiff"));

	private final ReadOnlyTester mReadOnlyTester;

	private final String mReadOnlyMsg;

	ReadOnlyTrigger(ReadOnlyTester readOnlyTester, String readOnlyMsg) {
		mReadOnlyTester = readOnlyTester;
		mReadOnlyMsg = readOnlyMsg;
	}

	/**
	 * Returns whether a configuration window with this activation trigger should be read-only.
	 * @param isLicensed whether its a paid version
	 * @param isSpiderActive whether the crawler is running/active
	 * @param mode the crawler mode
	 * @return return true if the configuration should be read-only
	 */
	boolean isReadOnly(boolean isLicensed, boolean isSpiderActive, SpiderMode mode) {
		return mReadOnlyTester.test(isLicensed, isSpiderActive, mode);
	}

	/**
	 * Returns the corresponding read-only message to display.
	 *
	 * @return the message
	 */
	String getReadOnlyMsg() {
		return mReadOnlyMsg;
	}

	static Set<ReadOnlyTrigger> getAllTriggers() {
		return Set.of(ReadOnlyTrigger.values());
	}
}
