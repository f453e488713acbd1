/*
 * Builds the File menu for crawl projects on top of AbstractFileMenu. createFileMenu constructs
 * the menu and makes the Open Recent submenu for stored project paths. It passes that submenu and
 * the crawls dialog action to init, then inserts New, Close, Rename, Delete, Import, Import Recent
 * and Export around it. Project actions are guarded by checkLicensed, and rename, delete and
 * opening a recent project go through DeleteCrawlAction. Export is created disabled, exportResults
 * disables it again, and setCrawlState changes only its visibility.
 */
package seo.spider.ui.menu;

import java.io.File;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.stage.Window;

import org.apache.commons.collections4.ListUtils;

import seo.spider.config.SpiderConfig;
import seo.spider.ui.CrawlSettings;
import seo.spider.ui.MainWindow;
import seo.spider.ui.UIControllerActions;
import seo.spider.ui.UIStateCoordinator;
import seo.spider.ui.filters.Filters;

import uk.co.mivotor.seospider.dbproject.Crawl;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.seospider.scheduler.startoptions.ExportItemSource;
import uk.co.mivotor.ui.crawls.CrawlProjectsDialog;
import uk.co.mivotor.ui.crawls.DeleteCrawlAction;
import uk.co.mivotor.utils.io.SFFileUtils;
import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.ui.FileChooserUtils;
import uk.co.mivotor.utils.ui.KeyCombinations;

public class FileMenu extends AbstractFileMenu
{
	/**
	 * Field initializers run after the super constructor returns; the close handler reads project
	 * only when clicked.
	 */
	private final MenuItem closeItem = createCloseItem();
	private final MenuItem exportItem = createExportItem();
	private final RecentFilesMenu importRecentMenu;
	private final DeleteCrawlAction crawlActions;

	/**
	 * The constructor is private, so this is the only way to build the menu. The three steps must
	 * run in this order, because addFileMenuItems searches the items that init has added.
	 */
	public static FileMenu createFileMenu(Window window, UIControllerActions controller, boolean compactMode,
		MainWindow spiderUi, UIStateCoordinator stateCoordinator, SpiderConfig config, ExportItemSource exportItemSource)
	{
		FileMenu fileMenu = new FileMenu(window, controller, compactMode, spiderUi, stateCoordinator, config, exportItemSource);

		RecentFilesMenu open = new RecentFilesMenu(UiStrings.getMenuFileOpenRecent(),
			FileMenu::createOpenItem,
			fileMenu::openRecentFile,
			config.getSystemConfig().getUiConfig().getRecentDbProjects());
		// Entries are filtered through SFFileUtils::fileExists before being listed.
		open.setFilter(SFFileUtils::fileExists);

		fileMenu.init(fileMenu::showCrawlsDialog, open);

		addFileMenuItems(fileMenu);

		return fileMenu;
	}

	private FileMenu(Window window, UIControllerActions controller, boolean compactMode, MainWindow spiderUi,
		UIStateCoordinator stateCoordinator, SpiderConfig config, ExportItemSource exportItemSource)
	{
		// The crawls entry label is the localised text followed by the ellipsis string.
		super(window, controller, UiStrings.getMenuFileCrawls() + UiStrings.getMenuEllipsis(), compactMode, config, spiderUi,
			stateCoordinator, exportItemSource);
		// The chooser offers all crawl types, database crawls and normal crawls, in that order.
		fileChooser.getExtensionFilters().add(Filters.ALL_CRAWL_TYPES);
		fileChooser.getExtensionFilters().add(Filters.DB_CRAWL_TYPES);
		fileChooser.getExtensionFilters().add(Filters.NORMAL_CRAWL_TYPES);

		// Imported files are shown by their raw path and loaded as a File when picked.
		importRecentMenu = new RecentFilesMenu("Import Recent", s -> s, s -> loadCrawl(new File(s)),
			config.getSystemConfig().getUiConfig().getRecentFiles());
		importRecentMenu.setFilter(SFFileUtils::fileExists);

		crawlActions = new DeleteCrawlAction(window, spiderUi);

		exportResults();
	}

	@Override
	public void exportResults()
	{
		exportItem.setDisable(true);
	}

	@Override public void setCrawlState(CrawlSettings state)
	{
		super.setCrawlState(state);

		// Runs after the base class has applied the state; only Export's visibility is added here.
		exportItem.setVisible(state.isExportVisible());
	}

	@Override protected boolean canLoad()
	{
		return true;
	}

	/**
	 * Preselects the all-types filter before the base dialog opens; saveProject preselects the
	 * database filter.
	 */
	@Override protected void openCrawl()
	{
		FileChooserUtils.selectUsersPreferedFormat(fileChooser, Filters.ALL_CRAWL_TYPES.getDescription());
		super.openCrawl();
	}

	@Override protected void saveProject()
	{
		FileChooserUtils.selectUsersPreferedFormat(fileChooser, Filters.DB_CRAWL_TYPES.getDescription());
		super.saveProject();
	}

	/**
	 * Builds a recent-project label such as Clients/Acme/Home - date - Spider Mode for folders
	 * Clients and Acme, name Home and mode Spider. With no folders it starts at the name, without
	 * a leading slash.
	 */
	private static String createOpenItem(final String path)
	{
		Crawl crawl = Crawl.fromPath(path);
		String folder = crawl.getFolders().stream().collect(Collectors.joining("/"));
		return (folder.isEmpty() ? "" : folder + "/") + crawl.getName() + " - " + crawl.getDate() + " - " + crawl.getMode() + " Mode";
	}

	private static void addFileMenuItems(FileMenu fileMenu)
	{
		// New goes in first, and the search runs after that insert, so the found index already
		// accounts for the shift.
		fileMenu.fileMenu.getItems().add(0, fileMenu.createNewItem());
		// find the recent files menu and insert the remaining menu items after it
		int nextInsertionPoint = ListUtils.indexOf(fileMenu.fileMenu.getItems(),
			item -> item.getText().equals(UiStrings.getMenuFileOpenRecent()));

		fileMenu.fileMenu.getItems().add(nextInsertionPoint + 1, new SeparatorMenuItem());
		fileMenu.fileMenu.getItems().add(nextInsertionPoint + 2, fileMenu.closeItem);
		fileMenu.fileMenu.getItems().add(nextInsertionPoint + 3, fileMenu.createRenameItem());
		fileMenu.fileMenu.getItems().add(nextInsertionPoint + 4, fileMenu.createDeleteItem());
		fileMenu.fileMenu.getItems().add(nextInsertionPoint + 5, new SeparatorMenuItem());
		fileMenu.fileMenu.getItems().add(nextInsertionPoint + 6, fileMenu.createImportItem());
		fileMenu.fileMenu.getItems().add(nextInsertionPoint + 7, fileMenu.importRecentMenu.getMenu());
		fileMenu.fileMenu.getItems().add(nextInsertionPoint + 8, fileMenu.exportItem);
	}

	/**
	 * Opens the crawls dialog for the current project only when licensed.
	 */
	private void showCrawlsDialog()
	{
		if (checkLicensed())
		{
			CrawlProjectsDialog.show(window, project);
		}
	}

	private void openRecentFile(String path)
	{
		if (checkLicensed())
		{
			// Selects the crawl parsed from the stored path rather than loading the file directly.
			crawlActions.selectCrawl(Crawl.fromPath(path));
		}
	}

	private MenuItem createNewItem()
	{
		MenuItem item = new MenuItem("New");
		item.setId("file_new_menu");
		item.setOnAction(e -> newCrawl());
		item.setAccelerator(KeyCombinations.getNew());
		return item;
	}

	private MenuItem createRenameItem()
	{
		MenuItem item = new MenuItem("Rename...");
		item.setId("file_rename_menu");
		item.setOnAction(e -> renameCrawl());
		return item;
	}

	private MenuItem createDeleteItem()
	{
		MenuItem item = new MenuItem("Delete");
		item.setId("file_delete_menu");
		item.setOnAction(e -> deleteCrawl());
		// Shortcut+Backspace maps to Command on macOS and Control elsewhere in JavaFX.
		item.setAccelerator(new KeyCodeCombination(KeyCode.BACK_SPACE, KeyCombination.SHORTCUT_DOWN));
		return item;
	}

	private MenuItem createImportItem()
	{
		MenuItem item = new MenuItem("Import...");
		item.setId("file_import_menu");
		// Import and Export are deferred with runLater, while New, Rename and Delete run straight
		// in the click handler.
		item.setOnAction(e -> Platform.runLater(this::openCrawl));
		return item;
	}

	private MenuItem createExportItem()
	{
		MenuItem item = new MenuItem("Export...");
		item.setId("file_export_menu");
		item.setDisable(true);
		item.setOnAction(e -> Platform.runLater(this::saveProject));
		return item;
	}

	private MenuItem createCloseItem()
	{
		MenuItem item = new MenuItem("Close");
		item.setId("file_close_menu");
		// Close clears the project without the licence check that New applies.
		item.setOnAction(e -> Platform.runLater(() -> project.clear()));
		item.setAccelerator(KeyCombinations.getWindowClose());
		return item;
	}

	/**
	 * Logs and clears only after the licence check passes; otherwise nothing happens.
	 */
	private void newCrawl()
	{
		if (checkLicensed())
		{
			UserEventLogger.logUserClick("new crawl");
			project.clear();
		}
	}

	private void renameCrawl()
	{
		if (checkLicensed())
		{
			crawlActions.renameSelectedCrawl();
		}
	}

	private void deleteCrawl()
	{
		if (checkLicensed())
		{
			crawlActions.confirmDeleteCrawl();
		}
	}
}
