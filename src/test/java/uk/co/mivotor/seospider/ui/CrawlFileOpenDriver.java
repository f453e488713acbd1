package uk.co.mivotor.seospider.ui;

import static uk.co.mivotor.seospider.ui.WindowDriver.onFx;
import static uk.co.mivotor.seospider.ui.WindowDriver.waitFor;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.reflect.FieldUtils;

import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.scene.control.DialogPane;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableView;
import javafx.stage.Stage;
import javafx.stage.Window;

import seo.spider.ui.MainWindow;

/**
 * Run in its own JVM by FileAndStorageWindowTest: crawls the URL given from the URL bar, saves the
 * crawl to a file and opens that file, each as File > Save and File > Open go on once the licence
 * lets them through. Prints the titles of the dialogs the open showed and the Internal tab's rows,
 * then chooses the first URL of File > Crawl Recent: prints the titles of the dialogs that showed,
 * or else the URL bar's text once that crawl is done.
 */
public final class CrawlFileOpenDriver {

	private CrawlFileOpenDriver() {
	}

	public static void main(String[] args) throws Exception {
		WindowDriver.acceptEula();
		Scene scene = WindowDriver.startProgram();
		WindowDriver.crawl(scene, args[0]);
		// the window the File menu acts on
		MainWindow window = (MainWindow) FieldUtils.readField(WindowDriver.fileMenu(scene), "project", true);
		Set<Window> before = onFx(() -> new HashSet<>(Window.getWindows()));
		WindowDriver.saveThenOpen(window, new File(System.getProperty("user.home"), "crawl.seospider"));
		System.out.println("opened=" + waitFor("opened", () -> onFx(() -> {
			String dialogs = dialogs(before);
			return !dialogs.isEmpty() || "UiIdleState".equals(window.getView().getTitle()) ? dialogs + "|" + rows(scene) : null;
		})));
		// File > Crawl Recent's first URL, fired later so that a modal dialog does not hold up onFx; the
		// crawl it starts takes the opened file's name off the window title
		MenuItem recent = onFx(() -> CrawlRecentDriver.recentItems(scene).get(0));
		Set<Window> opened = onFx(() -> new HashSet<>(Window.getWindows()));
		String openedTitle = onFx(() -> ((Stage) scene.getWindow()).getTitle());
		Platform.runLater(recent::fire);
		System.out.println("recentCrawl=" + waitFor("recent crawl", () -> onFx(() -> {
			String dialogs = dialogs(opened);
			return !dialogs.isEmpty() ? dialogs
					: !openedTitle.equals(((Stage) scene.getWindow()).getTitle()) && "UiIdleState".equals(window.getView().getTitle())
							&& WindowDriver.crawlDone(scene) ? WindowDriver.urlField(scene).getText() : null;
		})));
		System.exit(0);
	}

	private static String dialogs(Set<Window> before) {
		return Window.getWindows().stream().filter(shown -> !before.contains(shown) && shown.isShowing()
				&& shown.getScene().getRoot() instanceof DialogPane).map(shown -> ((Stage) shown).getTitle())
				.collect(Collectors.joining(","));
	}

	private static int rows(Scene scene) {
		return ((TableView<?>) scene.lookup("#internalmaster_list_table_view")).getItems().size();
	}
}
