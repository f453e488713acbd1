/*
 * Stores an ordered list of tab names and visibility flags as numbered pairs of keys, tab_name and
 * is_visible followed by the position. Saving replaces everything, and loading reads from position
 * 0 up to the first missing name.
 */
package uk.co.mivotor.ui.customisabletabs;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import uk.co.mivotor.utils.prefs.Preferences;
import uk.co.mivotor.utils.utils.StreamUtils;

/**
 * Stores tab names and their visibility in {@link Preferences}.
 */
final class TabStateStore {

    private final Preferences preferences;

    public TabStateStore(Preferences preferences) {
        this.preferences = preferences;
    }

    public void saveTabs(List<TabPrefData> tabEntries) {
        // Clearing first removes entries past the end of the new list, which the load loop would
        // otherwise read back.
        preferences.clear();
        for (int i = 0; i < tabEntries.size(); i++) {
            TabPrefData p = tabEntries.get(i);
            saveTab(p, i);
        }
        preferences.save();
    }

    public List<TabPrefData> loadTabs() {
        List<TabPrefData> tabs = new ArrayList<>();
        int index = 0;
        TabPrefData tabData = loadTab(index);
        // Reading stops at the first gap, so entries after a missing position are ignored.
        while (tabData != null) {
            tabs.add(tabData);
            TabPrefData next = loadTab(++index);
            tabData = next;
        }
        // Keep only the first entry for each tab name.
        return tabs.stream().filter(StreamUtils.distinctByKey(TabPrefData::getTabName)).collect(Collectors.toList());
    }

    public void clearTabs() {
        preferences.clear();
    }

    private void saveTab(TabPrefData prefData, int index) {
        preferences.put("tab_name" + index, prefData.getTabName());
        preferences.putBoolean("is_visible" + index, prefData.isVisible());
    }

    private TabPrefData loadTab(int index) {
        TabPrefData tabData = null;
        Optional<String> tabOpt = preferences.get("tab_name" + index);
        if (tabOpt.isPresent()) {
            // A name stored without its visibility flag throws instead of falling back to a
            // default.
            boolean isVisible = preferences.getBoolean("is_visible" + index).orElseThrow(IllegalStateException::new);
            tabData = new TabPrefData(tabOpt.get());
            tabData.setVisible(isVisible);
        }
        return tabData;
    }

}
