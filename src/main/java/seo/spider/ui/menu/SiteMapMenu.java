/*
 * Provides the Sitemaps menu with one item for an XML sitemap and one for an images sitemap, and
 * enables or disables them on crawl-state callbacks. Picking an item shows a config dialog. On the
 * export button, the save-locations object checks whether the config would yield any data while a
 * progress dialog is shown; the result then either triggers the export or warns and reopens the
 * dialog. setActivity marks the spider running and disables the items, exportResults re-enables
 * them and clears that flag, and refresh only re-enables them. The running flag decides which
 * buttons the config dialog offers.
 */
package seo.spider.ui.menu;

import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.stage.Window;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.urls.ApplicationLinks;
import seo.spider.configwindows.sitemap.SiteMapConfigDialog;
import seo.spider.config.SpiderConfig;
import seo.spider.sitemap.SiteMapConfig;
import seo.spider.ui.CrawlSettings;
import seo.spider.ui.CrawlStateListener;
import seo.spider.ui.DialogSaveLocations;
import seo.spider.ui.SpiderActivity;

import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.ui.javafx.dialogs.ConfirmDialog;
import uk.co.mivotor.utils.ui.javafx.dialogs.progress.ProgressDialog;
import uk.co.mivotor.utils.utils.Progress;

/**
 * Sitemaps menu with the XML and images sitemap items.
 *
 */
public class SiteMapMenu implements CrawlStateListener {
	private static final Logger LOGGER = LogManager.getLogger(SiteMapMenu.class.getName());
	private static final String sitemapTitle = UiStrings.getMenuSitemapsCreateXmlSitemap();
	private static final String imagesSitemapTitle = UiStrings.getMenuSitemapsCreateImagesSitemap();

	/**
	 * checkData compares a pressed button against this data, so only okButtonType leads to an
	 * export.
	 */
	private static final ButtonBar.ButtonData okButtonData = ButtonBar.ButtonData.OK_DONE;
	private static final ButtonType okButtonType = new ButtonType(UiStrings.getButtonExport(), okButtonData);

	private final Window window;
	private final DialogSaveLocations exporter;
	private final List<MenuItem> menuItems;
	private ProgressDialog progressDialog;
	private Menu menu;
	private boolean spiderRunning;
	private final SpiderConfig config;

	public SiteMapMenu(Window window,
					   DialogSaveLocations exporter, SpiderConfig config) {
		this.window = window;
		this.exporter = exporter;
		this.menuItems = new LinkedList<>();
		this.config = config;

		createMenu();
		// Run once at construction so the items start enabled and spiderRunning starts false.
		exportResults();
	}

	public Menu getMenu() {
		return menu;
	}

	@Override
	public void setActivity(SpiderActivity status) {
		spiderRunning = true;
		setItemsEnabled(false);
	}

	@Override
	public void refresh() {
		setItemsEnabled(true);
	}

	@Override
	public void exportResults() {
		setItemsEnabled(true);
		spiderRunning = false;
	}

	@Override
	public void applyFilters() {
		// Not needed
	}

	@Override
	public void setCrawlState(CrawlSettings crawlSettings) {
		menu.setVisible(crawlSettings.isSitemapsMenuVisible());
	}

	@Override
	public void clearFilters() {
		// Not needed
	}

	private void checkData(Supplier<Optional<ButtonType>> buttonType, SiteMapConfig config, String title) {
		Optional<ButtonType> buttonOption = buttonType.get();
		// An empty Optional, Cancel or Apply all fall through to the log line without exporting.
		if (buttonOption.isPresent() && buttonOption.get().getButtonData() == okButtonData) {
			// The result is queued with Platform.runLater; since this method itself runs on the FX
			// thread, progressDialog is assigned below before onDataChecked can use it.
			exporter.exportSiteMap(config, result -> Platform.runLater(() -> onDataChecked(result, buttonType, config, title)));
			progressDialog = new ProgressDialog(window, "Checking for data");
			progressDialog.show(new Progress("Checking for data..."));
		} else {
			LOGGER.info("User cancelled setting of sitemap export configuration");
		}
	}

	/**
	 * With data, the report is exported under the given title, "sitemap" or "images_sitemap".
	 * Without data, a warning is shown and checkData reopens the same config dialog, repeating
	 * until the check passes or the user leaves without the export button.
	 */
	private void onDataChecked(boolean hasData, Supplier<Optional<ButtonType>> buttonType, SiteMapConfig config, String title) {
		progressDialog.close();
		if (hasData) {
			exporter.exportSiteMapReport(config, title);
		} else {
			ConfirmDialog.showAndWait(window, "No Data in Sitemap",
					String.format("This configuration will create a sitemap with no data, please add some pages to include.\n\nSee <a href='%s'>here</a> for more information.",
							ApplicationLinks.getXmlSitemapHelpUrl()),
					ButtonType.OK);
			checkData(buttonType, config, title);
		}
	}

	private void addMenuItem(String title, Consumer<ActionEvent> action) {
		MenuItem item = new MenuItem(title);
		// The handler defers the action with Platform.runLater, so it runs after the current menu
		// event finishes.
		item.setOnAction(e -> Platform.runLater(() -> action.accept(e)));
		menu.getItems().add(item);
		menuItems.add(item);
	}

	private void addSitemapItem() {
		checkData(this::showSitemapDialog, config.getSiteMapConfig(), "sitemap");
	}

	private void addImagesSitemapItem() {
		checkData(this::showImagesSitemapDialog, config.getImagesSiteMapConfig(), "images_sitemap");
	}

	private void createMenu() {
		menu = new Menu(UiStrings.getMenuSitemapsTitle());
		addMenuItem(sitemapTitle, e -> addSitemapItem());
		addMenuItem(imagesSitemapTitle, e -> addImagesSitemapItem());
	}

	private void setItemsEnabled(boolean enabled) {
		for (MenuItem item : menuItems) {
			item.setDisable(!enabled);
		}
	}

	private Optional<ButtonType> showSitemapDialog() {
		return showConfigDialog(SiteMapConfigDialog.createPagesDialog(config.getSiteMapConfig()));
	}

	private Optional<ButtonType> showImagesSitemapDialog() {
		return showConfigDialog(SiteMapConfigDialog.createImagesDialog(config.getImagesSiteMapConfig()));
	}

	private Optional<ButtonType> showConfigDialog(SiteMapConfigDialog dialog) {
		LOGGER.info("Asking user for sitemap config");
		ButtonType[] buttons;
		// While spiderRunning is true the dialog offers Export and Cancel; otherwise it offers
		// only Apply, whose button data is not OK_DONE, so checkData stops without exporting.
		if (spiderRunning) {
			buttons = new ButtonType[]{okButtonType, ButtonType.CANCEL};
		} else {
			buttons = new ButtonType[]{ButtonType.APPLY};
		}
		return dialog.confirm(window, buttons);
	}
}
