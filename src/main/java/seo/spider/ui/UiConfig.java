/*
 * Reads and writes UI preferences in a PreferenceStore under fixed "ui." keys: open and save
 * folders, split-pane positions, window bounds and maximised state, export format, spider mode and
 * theme. Four RecentItemsStore instances share the same store, each with its own key prefix.
 * Getters return a default when a key is absent, and a stored mode or theme that matches no known
 * value falls back to SPIDER or LIGHT.
 */
package seo.spider.ui;

import java.util.Optional;
import java.util.stream.Stream;

import javafx.geometry.Rectangle2D;
import javafx.stage.Screen;

import seo.spider.config.PreferenceStore;

import uk.co.mivotor.utils.ui.javafx.util.ScreenUtils;
import uk.co.mivotor.utils.ui.theme.SpiderThemeOption;

public class UiConfig {

    private PreferenceStore config;
    private final RecentItemsStore recentFiles;
    private final RecentItemsStore recentCrawls;
    private final RecentItemsStore recentConfigs;
    private final RecentItemsStore recentDbProjects;

    public UiConfig(PreferenceStore config) {
        this.config = config;

        recentFiles = new RecentItemsStore(config, "ui.recent_file_", 10);
        recentCrawls = new RecentItemsStore(config, "ui.recent_crawl_", 10);
        recentConfigs = new RecentItemsStore(config, "ui.recent_config_", 10);
        recentDbProjects = new RecentItemsStore(config, "ui.recent_dbproject_", 10);
    }

    public RecentItemsStore getRecentFiles() {
        return recentFiles;
    }

    public RecentItemsStore getRecentCrawls() {
        return recentCrawls;
    }

    public RecentItemsStore getRecentConfigs() {
        return recentConfigs;
    }

    public RecentItemsStore getRecentDbProjects() {
        return recentDbProjects;
    }

    public void setRecentItemsListener(RecentItemsListener listener) {
        recentFiles.setListener(listener);
        recentCrawls.setListener(listener);
        recentConfigs.setListener(listener);
        recentDbProjects.setListener(listener);
    }

    public String getOpenSaveDir() {
        // Falls back to the user's home directory from the user.home system property.
        return config.getString("ui.open_save_dir", System.getProperty("user.home", ""));
    }

    public void setOpenSaveDir(String dir) {
        config.setString("ui.open_save_dir", dir);
    }

    public String getConfigOpenSaveDir() {
        // Uses a key of its own, distinct from ui.open_save_dir and spelled with a trailing
        // underscore; the setter below uses the same spelling.
        return config.getString("ui.config_open_save_dir_", System.getProperty("user.home", ""));
    }

    public void setConfigOpenSaveDir(String dir) {
        config.setString("ui.config_open_save_dir_", dir);
    }

    public Optional<Double> getMasterDetailPos() {
        // Returns empty rather than a number when no position was ever stored.
        return config.getOptionalDouble("ui.masterdetail.pos");
    }

    public void setMasterDetailPos(double pos) {
        config.setDouble("ui.masterdetail.pos", pos);
    }

    public Optional<Double> getOverviewPos() {
        return config.getOptionalDouble("ui.overview.pos");
    }

    public void setOverviewPos(double pos) {
        config.setDouble("ui.overview.pos", pos);
    }

    public Optional<Double> getOverviewGraphPos() {
        return config.getOptionalDouble("ui.overview_graph.pos");
    }

    public void setOverviewGraphPos(double pos) {
        config.setDouble("ui.overview_graph.pos", pos);
    }

    public Optional<Double> getOverviewSiteStructurePos() {
        return config.getOptionalDouble("ui.overview_site_structure.pos");
    }

    public void setOverviewSiteStructurePos(double pos) {
        config.setDouble("ui.overview_site_structure.pos", pos);
    }

    public Rectangle2D getStageBounds() {
        // Each missing coordinate or size falls back to the matching value of the primary screen's
        // visual bounds.
        Rectangle2D primaryVisualBounds = ScreenUtils.getPrimaryVisualBounds();
        Rectangle2D result = new Rectangle2D(config.getDouble("ui.stage.x",
                primaryVisualBounds.getMinX()),
                config.getDouble("ui.stage.y",
                        primaryVisualBounds.getMinY()),
                config.getDouble("ui.stage.width",
                        primaryVisualBounds.getWidth()),
                config.getDouble("ui.stage.height",
                        primaryVisualBounds.getHeight()));
        // The stored rectangle is kept only if a single screen's full bounds contain it. For
        // example, on one 1920x1080 screen, a stored rectangle at 100,100 sized 1920x1080 reaches
        // x 2020, so it is replaced by the primary visual bounds; a window spanning two screens is
        // replaced too.
        boolean visible = Screen.getScreens().stream().anyMatch(screen -> screen.getBounds().contains(result));
        return visible ? result : primaryVisualBounds;
    }

    public void setStageMaximised(boolean maximised) {
        config.setBoolean("ui.stage.maximised", maximised);
    }

    public boolean isStageMaximised() {
        return config.getBoolean("ui.stage.maximised", false);
    }

    /**
     * Writes the same four keys that getStageBounds reads.
     */
    public void setStageBounds(Rectangle2D stageBounds) {
        config.setDouble("ui.stage.x", stageBounds.getMinX());
        config.setDouble("ui.stage.y", stageBounds.getMinY());
        config.setDouble("ui.stage.width", stageBounds.getWidth());
        config.setDouble("ui.stage.height", stageBounds.getHeight());
    }

    public String getExportFormat() {
        return config.getString("ui.export_format", "csv");
    }

    public void setExportFormat(String format) {
        config.setString("ui.export_format", format);
    }

    public SpiderMode getMode() {
        // An absent key gives null, which equals no mode id, so SPIDER is returned; an unknown
        // stored id gives SPIDER as well.
        String crawlMode = config.getString("ui.mode", null);
        return SpiderMode.modes().stream()
                .filter(mode -> mode.getId().equals(crawlMode))
                .findAny()
                .orElse(SpiderMode.SPIDER);
    }

    public void setMode(SpiderMode mode) {
        config.setString("ui.mode", mode.getId());
    }

    public SpiderThemeOption getTheme() {
        // Names must match exactly; a stored name that matches no theme option falls back to LIGHT
        // just like a missing key.
        String theme = config.getString("ui.theme", SpiderThemeOption.LIGHT.getName());
        return Stream.of(SpiderThemeOption.values())
                .filter(option -> option.getName().equals(theme))
                .findAny()
                .orElse(SpiderThemeOption.LIGHT);
    }

    public void setTheme(SpiderThemeOption theme) {
        config.setString("ui.theme", theme.getName());
    }

    @Override
    public String toString() {
        return "UIConfig [getOpenSaveDir()=" + getOpenSaveDir() + "]";
    }
}
