package uk.co.mivotor.seospider.ui;

import static uk.co.mivotor.seospider.ui.WindowDriver.onFx;
import static uk.co.mivotor.seospider.ui.WindowDriver.waitFor;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javafx.scene.Scene;
import javafx.scene.control.DialogPane;
import javafx.scene.control.TableView;
import javafx.stage.Stage;
import javafx.stage.Window;

import seo.spider.ui.MainWindow;
import seo.spider.ui.state.LoadingAwaitingClearCompleteState;
import seo.spider.ui.state.SavingState;

/**
 * Run in its own JVM by FileAndStorageWindowTest: crawls the URL given from the URL bar, saves the
 * crawl to a file and opens that file, each as File > Save and File > Open go on once the licence
 * lets them through. Prints the titles of the dialogs the open showed and the Internal tab's rows.
 */
public final class CrawlFileOpenDriver {

	private CrawlFileOpenDriver() {
	}

	public static void main(String[] args) throws Exception {
		WindowDriver.acceptEula();
		Scene scene = WindowDriver.startProgram();
		WindowDriver.enterUrl(scene, args[0]);
		waitFor("crawl done", () -> onFx(() -> "Start".equals(WindowDriver.startButton(scene).getText()) && rows(scene) >= 2 ? true : null));
		// the window the File menu acts on, among the listeners of the window's state
		List<?> listeners = ApiConnectDriver.field(ApiConnectDriver.field(ApiConnectDriver.apiPaneEntries(scene).get(0), "uiState"), "listeners");
		Class<?> fileMenu = Class.forName("seo.spider.ui.menu.AbstractFileMenu");
		Field project = fileMenu.getDeclaredField("project");
		project.setAccessible(true);
		MainWindow window = (MainWindow) project.get(listeners.stream().filter(fileMenu::isInstance).findFirst().orElseThrow());
		File file = new File(System.getProperty("user.home"), "crawl.seospider");
		onFx(() -> {
			window.getState().writeStateToDisk(file);
			window.setView(new SavingState(window));
			return null;
		});
		waitFor("saved", () -> onFx(() -> "UiIdleState".equals(window.getView().getTitle()) ? true : null));
		Set<Window> before = onFx(() -> new HashSet<>(Window.getWindows()));
		onFx(() -> {
			window.getController().commitAndClear();
			window.getState().clearSpider();
			window.setView(new LoadingAwaitingClearCompleteState(window, file));
			return null;
		});
		System.out.println("opened=" + waitFor("opened", () -> onFx(() -> {
			String dialogs = Window.getWindows().stream().filter(shown -> !before.contains(shown) && shown.isShowing()
					&& shown.getScene().getRoot() instanceof DialogPane).map(shown -> ((Stage) shown).getTitle())
					.collect(Collectors.joining(","));
			return !dialogs.isEmpty() || "UiIdleState".equals(window.getView().getTitle()) ? dialogs + "|" + rows(scene) : null;
		})));
		System.exit(0);
	}

	private static int rows(Scene scene) {
		return ((TableView<?>) scene.lookup("#internalmaster_list_table_view")).getItems().size();
	}
}
