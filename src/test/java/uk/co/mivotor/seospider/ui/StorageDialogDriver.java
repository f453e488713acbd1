package uk.co.mivotor.seospider.ui;

import static uk.co.mivotor.seospider.ui.WindowDriver.onFx;
import static uk.co.mivotor.seospider.ui.WindowDriver.waitFor;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.reflect.FieldUtils;

import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar.ButtonData;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TextField;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableView;
import javafx.stage.Stage;
import javafx.stage.Window;

import seo.spider.ui.MainWindow;
import seo.spider.ui.UiConfig;
import seo.spider.util.AppPaths;

import uk.co.mivotor.seospider.SeoSpider;
import uk.co.mivotor.seospider.dbproject.Crawl;
import uk.co.mivotor.seospider.dbproject.CrawlFiles;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.ui.crawls.CrawlProjectsDialog;

/**
 * Run in its own JVM by FileAndStorageWindowTest, in database storage mode: opens Configuration >
 * System > Storage, types a folder that doesn't exist yet into its directory field one key at a
 * time, closes the dialog and opens it again. Prints what was created below the folder typed into
 * and the directory the settings hold. With arguments it runs one of the cases below instead (the
 * case's name, then its folder or URL).
 */
public final class StorageDialogDriver {

	private StorageDialogDriver() {
	}

	public static void main(String[] args) throws Exception {
		Path base = Files.createDirectories(Path.of(System.getProperty("user.home"), "storage"));
		System.setProperty("derby.stream.error.file", base.resolveSibling("derby.log").toString());
		WindowDriver.acceptEula();
		Path prefs = Path.of(AppPaths.getDefaultDatabasePath(), "spider.config");
		Files.writeString(prefs, Files.readString(prefs, StandardCharsets.ISO_8859_1) + "storage.mode=DB\n", StandardCharsets.ISO_8859_1);
		if (args.length > 0) {
			switch (args[0]) {
				case "chosenFolder" -> chosenFolder(prefs, args[1]);
				case "secondCopy" -> secondCopy(base, args[1]);
				case "imported" -> imported(base, args[1]);
				case "nested" -> {
					try {
						crawls(prefs, base.resolve("not-made-yet").toString(), args[1], true);
					} catch (ExecutionException e) {
						System.out.println("nested=" + e.getCause());
					}
				}
				default -> crawls(prefs, base.resolve("not-made-yet").toString(), args[1], false);
			}
			System.exit(0);
		}
		Scene scene = WindowDriver.startProgram();
		MenuItem storage = onFx(() -> ((MenuBar) scene.lookup("#menubar")).getMenus().stream()
				.filter(menu -> "configuration_menu".equals(menu.getId())).findFirst().orElseThrow().getItems().stream()
				.filter(item -> item instanceof Menu && "System".equals(item.getText()))
				.flatMap(system -> ((Menu) system).getItems().stream())
				.filter(item -> "Storage".equals(item.getText())).findFirst().orElseThrow());

		Window dialogWindow = open(storage);
		DialogPane dialog = (DialogPane) dialogWindow.getScene().getRoot();
		onFx(() -> {
			TextField directory = (TextField) dialog.lookup(".text-field");
			directory.setText(base.toString());
			for (char key : "/typed/abc".toCharArray()) {
				directory.setText(directory.getText() + key);
			}
			((Button) dialog.lookupButton(ButtonType.OK)).fire();
			return null;
		});
		waitFor("dialog closed", () -> onFx(() -> dialogWindow.isShowing() ? null : true));
		Window again = open(storage);
		onFx(() -> {
			((Button) ((DialogPane) again.getScene().getRoot()).lookupButton(ButtonType.OK)).fire();
			return null;
		});

		try (Stream<Path> created = Files.walk(base)) {
			System.out.println("created=" + created.filter(path -> !path.equals(base)).map(base::relativize)
					.map(Path::toString).sorted().collect(Collectors.joining(",")));
		}
		Properties settings = new Properties();
		try (Reader reader = Files.newBufferedReader(prefs, StandardCharsets.ISO_8859_1)) {
			settings.load(reader);
		}
		System.out.println("stored=" + settings.getProperty("storage.db_dir"));
		System.exit(0);
	}

	/** With that folder chosen for the databases: prints the free-space question the start stops at, and answers Exit. */
	private static void chosenFolder(Path prefs, String folder) throws Exception {
		choose(prefs, folder);
		Thread program = new Thread(() -> SeoSpider.main(new String[0]), "program");
		program.setDaemon(true);
		program.start();
		DialogPane question = waitFor("free space question", () -> onFx(() -> Window.getWindows().stream()
				.filter(window -> window instanceof Stage stage && stage.isShowing()
						&& UiStrings.getDialogDiskInsufficientSpaceTitle().equals(stage.getTitle()))
				.map(window -> (DialogPane) window.getScene().getRoot()).findFirst().orElse(null)));
		System.out.println("insufficientSpace=" + onFx(question::getContentText));
		onFx(() -> {
			question.getButtonTypes().stream().filter(type -> type.getButtonData() == ButtonData.CANCEL_CLOSE)
					.forEach(type -> ((Button) question.lookupButton(type)).fire());
			return null;
		});
	}

	/**
	 * A second copy of the program (headless, crawling the URL given) started while this one runs
	 * with no crawl yet: prints its exit value and whether this copy's crawl folder is still there.
	 */
	private static void secondCopy(Path base, String url) throws Exception {
		WindowDriver.startProgram();
		Path crawl = Path.of(AppPaths.getInstanceDataPath());
		// a collection frees what the running copy keeps no reference to
		System.gc();
		Thread.sleep(1000);
		Process second = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-Duser.home=" + System.getProperty("user.home"), "-Djava.awt.headless=true",
				"-Dderby.stream.error.file=" + base.resolveSibling("derby2.log"), "-cp", System.getProperty("java.class.path"),
				SeoSpider.class.getName(), "--headless", "--crawl", url, "--output-folder", base.toString())
				.redirectErrorStream(true).redirectOutput(base.resolveSibling("second.log").toFile()).start();
		second.waitFor(150, TimeUnit.SECONDS);
		System.out.println("secondCopy=" + second.exitValue() + " " + Files.isDirectory(crawl));
	}

	/**
	 * Crawls the URL given, then exports the crawl to a .dbseospider file and imports that file, as File >
	 * Export... and File > Import... do once the licence checks let them through: prints the first path
	 * File > Open Recent lists and the folder of the crawl open after the import.
	 */
	private static void imported(Path base, String url) throws Exception {
		Scene scene = WindowDriver.startProgram();
		WindowDriver.crawl(scene, url);
		MenuItem importItem = onFx(() -> ((MenuBar) scene.lookup("#menubar")).getMenus().get(0).getItems().stream()
				.filter(item -> "file_import_menu".equals(item.getId())).findFirst().orElseThrow());
		Object fileMenu = WindowDriver.fileMenu(scene);
		String crawled = AppPaths.getInstanceDataPath();
		WindowDriver.saveThenOpen((MainWindow) FieldUtils.readField(fileMenu, "project", true), base.resolve("crawl.dbseospider").toFile());
		// the File menu turns enabled again once the imported crawl (the one with a URL after the clear) is shown
		waitFor("imported", () -> onFx(() -> !importItem.isDisable() && !crawled.equals(AppPaths.getInstanceDataPath())
				&& CrawlFiles.isUrlProjectAt(AppPaths.getInstanceDataPath()) ? true : null));
		UiConfig settings = (UiConfig) FieldUtils.readField(fileMenu, "userSettings", true);
		System.out.println("openRecent=" + settings.getRecentDbProjects().getItems().get(0));
		System.out.println("open=" + AppPaths.getInstanceDataPath());
	}

	private static void choose(Path prefs, String folder) throws IOException {
		Files.writeString(prefs, Files.readString(prefs, StandardCharsets.ISO_8859_1) + "storage.db_dir=" + folder + "\n", StandardCharsets.ISO_8859_1);
	}

	/**
	 * With a database folder chosen that is not made yet, crawls the URL given, then opens File >
	 * Crawls... as the menu does once the licence lets it through (the main window it takes serves to
	 * open a crawl, not to list them): prints the URLs and percent complete listed for the crawl, and
	 * the window's progress line. Nested: the crawl is first put in project b inside project a, and the
	 * Modified and Size shown for project a and for the crawl, and the crawl's Name column, are printed too.
	 */
	private static void crawls(Path prefs, String folder, String url, boolean nested) throws Exception {
		choose(prefs, folder);
		Scene scene = WindowDriver.startProgram();
		WindowDriver.enterUrl(scene, url);
		String progress = waitFor("crawl done", () -> onFx(() -> "Start".equals(WindowDriver.startButton(scene).getText())
				? scene.getRoot().lookupAll(".label").stream().map(node -> ((Label) node).getText())
						.filter(text -> text != null && text.startsWith("Completed ") && !text.startsWith("Completed 0 ")
								&& text.endsWith(" 0 Remaining")).findFirst().orElse(null) : null));
		Thread.sleep(1000);
		if (nested) {
			Crawl crawl = Crawl.load(AppPaths.getInstanceDataPath());
			crawl.setProjectPath(List.of("a", "b"));
			crawl.save();
		}
		onFx(() -> {
			CrawlProjectsDialog.show(scene.getWindow(), null);
			return null;
		});
		String listed = waitFor("crawls", () -> onFx(() -> Window.getWindows().stream()
				.map(window -> window.getScene().lookup("#crawl_table_id")).filter(node -> node != null)
				.map(node -> listed((TreeTableView<?>) node, url))
				.filter(text -> text != null).findFirst().orElse(null)));
		System.out.println("crawls=" + listed);
		System.out.println("progress=" + progress);
		if (nested) {
			System.out.println("nested=" + onFx(() -> Window.getWindows().stream()
					.map(window -> window.getScene().lookup("#crawl_table_id")).filter(node -> node != null)
					.map(node -> modifiedAndSize((TreeTableView<?>) node)).findFirst().orElseThrow()));
		}
	}

	/** Modified and Size of the top project, then of the crawl two levels below it, and its Name column. */
	private static <T> String modifiedAndSize(TreeTableView<T> table) {
		TreeItem<T> project = table.getRoot().getChildren().get(0);
		TreeItem<T> crawl = project.getChildren().get(0).getChildren().get(0);
		return column(table, UiStrings.getCrawlsDialogColumnModified()).getCellData(project) + " "
				+ column(table, UiStrings.getCrawlsDialogColumnSize()).getCellData(project) + " "
				+ column(table, UiStrings.getCrawlsDialogColumnModified()).getCellData(crawl) + " "
				+ column(table, UiStrings.getCrawlsDialogColumnSize()).getCellData(crawl) + " "
				+ column(table, UiStrings.getCrawlsDialogColumnName()).getCellData(crawl);
	}

	/** The URLs and percent complete of the crawl of that URL in the crawls list. */
	private static <T> String listed(TreeTableView<T> table, String url) {
		return listed(table, table.getRoot(), url);
	}

	private static <T> String listed(TreeTableView<T> table, TreeItem<T> item, String url) {
		if (url.equals(column(table, UiStrings.getCrawlsDialogColumnUrl()).getCellData(item))) {
			return column(table, UiStrings.getColumnUrls()).getCellData(item) + " "
					+ column(table, UiStrings.getCrawlsDialogColumnPercentComplete()).getCellData(item);
		}
		return item.getChildren().stream().map(child -> listed(table, child, url)).filter(text -> text != null)
				.findFirst().orElse(null);
	}

	private static <T> TreeTableColumn<T, ?> column(TreeTableView<T> table, String name) {
		return table.getColumns().stream().filter(column -> name.equals(column.getText())).findFirst().orElseThrow();
	}

	private static Window open(MenuItem storage) throws Exception {
		onFx(() -> {
			storage.fire();
			return null;
		});
		return waitFor("storage dialog", () -> onFx(() -> Window.getWindows().stream()
				.filter(window -> window instanceof Stage stage && stage.isShowing() && "Storage".equals(stage.getTitle()))
				.findFirst().orElse(null)));
	}
}
