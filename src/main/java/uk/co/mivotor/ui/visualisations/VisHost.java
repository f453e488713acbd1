package uk.co.mivotor.ui.visualisations;

import java.util.List;

/**
 * Callbacks from the visualisation window to the code that owns it.
 */
public interface VisHost<C> {
    void onDataChanged();
    void onDispose();
    void restoreDefaults(List<ConfigRow<C>> items);
    void refreshGraph();
    void saveSvg();
    void loadSeed(String seed);
    String getJsonData();
    List<ConfigRow<C>> getSettingItems();
}
