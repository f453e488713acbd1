package uk.co.mivotor.ui.customisabletabs;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.ui.SpiderMode;

import uk.co.mivotor.utils.prefs.PreferencesFactory;
import uk.co.mivotor.utils.utils.ListUtils;
import uk.co.mivotor.utils.utils.StreamUtils;

/**
 * Abstracts the loading and saving of tabs state to preferences.
 * <p/>
 *
 */
class TabPrefStore {
	private final static Logger logger = LogManager.getLogger(TabPrefStore.class);

	/** The prefs key */
	private final String prefsKey;

	/** The current tab data. */
	private final List<TabPrefData> prefData;
	private final Supplier<List<TabPrefData>> defaultsSupplier;

	private TabStateStore prefsIO;

	public TabPrefStore(String prefsKey, Supplier<Stream<String>> supplyTabNames) {
		this.prefsKey = prefsKey;
		prefData = new ArrayList<>();
		defaultsSupplier = () -> supplyTabNames.get()
				.map(TabPrefData::new)
				.collect(Collectors.toList());
	}

	List<String> getTabNames() {
		return prefData.stream()
				.map(TabPrefData::getTabName)
				.collect(Collectors.toList());
	}

	void resetToDefaults() {
		logger.info("Setting tabs to default");
		SpiderMode modes[] = SpiderMode.getModes();
		for (SpiderMode mode : modes) {
			TabStateStore prefsIO = createPrefsIO(mode);
			prefsIO.clearTabs();
		}
		prefData.clear();
		prefData.addAll(defaultsSupplier.get());
		savePrefs();
	}

	void onModeChanged(SpiderMode mode) {
		prefsIO = createPrefsIO(mode);
		prefData.clear();
		prefData.addAll(prefsIO.loadTabs());
		List<TabPrefData> defaultTabData = defaultsSupplier.get();
		if (!prefData.isEmpty()) {
			addMissingTabs(defaultTabData);
			// this handles the case where the default tabs list has changed:
			// we want to remove any tabs which are no longer defined
			removeUnknownTabs(defaultTabData);
		} else {
			// no saved tab data:
			// initialise with default data
			prefData.addAll(defaultTabData);
		}
		checkNoDuplicates();
		savePrefs();
	}

	/**
	 * Returns the (persisted) index of the specified tab.
	 */
	int indexOfTab(String tabName) {
		final int pos = prefData.stream()
				.map(TabPrefData::getTabName)
				.collect(Collectors.toList())
				.indexOf(tabName);
		if (pos == -1) {
			throw new IllegalArgumentException("'" + tabName + "' not found in " + "mPrefData");
		} else {
			return pos;
		}
	}

	/**
	 * Inserts the tab at the specified position in mPrefData and saves to prefs
	 */
	void moveTab(String tabName, int insertPos) {
		final int tabPos = indexOfTab(tabName);
		ListUtils.moveItem(prefData, tabPos, insertPos);
		savePrefs();
	}

	/**
	 * Returns the persisted visibility of the specified tab.
	 */
	boolean isTabVisible(String tabName) {
		final int tabPos = indexOfTab(tabName);
		return prefData.get(tabPos).isVisible();
	}

	/**
	 * Sets the persisted visibility of the specified tab.
	 */
	void setTabVisible(String tabName, boolean isVisible) {
		final int tabPos = indexOfTab(tabName);
		prefData.get(tabPos).setVisible(isVisible);
		savePrefs();
	}

	private void addMissingTabs(List<TabPrefData> defaults) {
		List<String> currentTabs = prefData.stream()
				.map(TabPrefData::getTabName)
				.collect(Collectors.toList());
		defaults.stream()
				.filter(t -> !currentTabs.contains(t.getTabName()))
				.forEach(prefData::add);
	}

	private void removeUnknownTabs(List<TabPrefData> defaults) {
		final List<String> currentNames = defaults.stream()
				.map(TabPrefData::getTabName)
				.collect(Collectors.toList());
		prefData.removeIf(tab -> !currentNames.contains(tab.getTabName()));
	}

	private void checkNoDuplicates() {
		final long distinct = prefData.stream().filter(StreamUtils.distinctByKey(TabPrefData::getTabName)).count();
		if (distinct != prefData.size()) {
			throw new AssertionError("mPrefData contains duplicate entries: " + prefData);
		}
	}

	private TabStateStore createPrefsIO(SpiderMode mode) {
		logger.debug(() -> "Creating prefsIO for " + mode);
		return new TabStateStore(
				PreferencesFactory.getPreferences(getClass(), prefsKey + "_" + mode.getKey()));
	}

	private void savePrefs() {
		if (prefsIO == null) {
			throw new IllegalStateException("modeChanged() not called");
		}
		prefsIO.saveTabs(prefData);
	}
}
