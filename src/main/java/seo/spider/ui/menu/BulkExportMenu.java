package seo.spider.ui.menu;

import javafx.scene.control.Menu;

import lombok.val;

import seo.spider.config.SpiderConfig;
import seo.spider.ui.CrawlSettings;
import seo.spider.ui.CrawlStateListener;
import seo.spider.ui.DialogSaveLocations;
import seo.spider.ui.SpiderActivity;

public class BulkExportMenu implements CrawlStateListener {
    private final DialogSaveLocations owner;
    private final SpiderConfig config;
    private final Menu menu;

    public BulkExportMenu(
        DialogSaveLocations owner,
        SpiderConfig config
    ) {
        this.owner = owner;
        this.config = config;

        val menuTree = new BulkExportTree(this.owner, config.getCrawlConfig());
        menu = new Menu(menuTree.getRoot().getTitle());
        menu.setId("bulk_export_menu");
        menu.getItems().setAll(MenuBuilder.buildMenuItems(menuTree.getRoot()));

        onSpiderBusy();
    }

    public Menu getMenu() {
        return menu;
    }

    @Override
    public void onSpiderActivity(SpiderActivity newState) {
        val menuTree = new BulkExportTree(owner, config.getCrawlConfig());
        menu.getItems().setAll(MenuBuilder.buildMenuItems(menuTree.getRoot()));
        MenuHelper.setMenuEnabled(menu, false);
    }

    @Override
    public void onSpiderInactive() {
        MenuHelper.setMenuEnabled(menu, true);
    }

    @Override
    public void onSpiderBusy() {
        MenuHelper.setMenuEnabled(menu, false);
    }

    @Override
    public void onCrawlStarted() {}

    @Override
    public void onModeChanged(CrawlSettings newState) {
        menu.setVisible(newState.isBulkExportVisible());
    }

    @Override
    public void onCrawlStopped() {}
}
