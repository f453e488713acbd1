package uk.co.mivotor.seospider.ui;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.concurrent.Worker;
import javafx.event.ActionEvent;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.DialogPane;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.input.ContextMenuEvent;
import javafx.scene.web.WebView;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.apache.commons.lang3.reflect.FieldUtils;

import seo.spider.config.SpiderConfig;
import seo.spider.seoelements.SeoElement;
import seo.spider.ui.MainWindow;
import seo.spider.ui.state.LoadingAwaitingClearCompleteState;
import seo.spider.ui.state.SavingState;

/**
 * Run in its own JVM by MainWindowStartTest: starts the program through its main class (looked up
 * by name, so the tests compile while the window classes don't), waits for the main window, types
 * the URL given as argument into the URL bar and presses Enter, waits for the Internal tab's table
 * to show rows, then selects the start page's row and waits for the details pane's URL Details to
 * show its address and status code. Prints what it found and exits 0 only when all of it was there.
 */
public final class WindowDriver {

	private static final long WAIT_MS = 120_000;

	private WindowDriver() {
	}

	public static void main(String[] args) throws Exception {
		String startUrl = args[0];
		acceptEula();
		Scene scene = startProgram();
		String menus = onFx(() -> ((MenuBar) scene.lookup("#menubar")).getMenus().stream()
				.map(menu -> menu.getText()).collect(Collectors.joining(",")));
		System.out.println("menus=" + menus);
		System.out.println("overview=" + onFx(() -> scene.lookup("#overview_pane") instanceof TabPane));
		System.out.println("tabs=" + onFx(() -> scene.getRoot().lookupAll(".tab-pane").size()));

		enterUrl(scene, startUrl);
		// The master table of the selected tab (Internal, the first) is the one with rows; the test
		// site has more than one page, so the wait ends at the second row.
		int rows = waitFor("Internal tab rows", () -> onFx(() -> {
			int count = 0;
			for (Node node : scene.getRoot().lookupAll(".table-view")) {
				if (node instanceof TableView<?> view && node.getId() != null && node.getId().endsWith("master_list_table_view")) {
					count = Math.max(count, view.getItems().size());
				}
			}
			return count >= 2 ? count : null;
		}));
		System.out.println("internalRows=" + rows);

		// The start page's row selected in the Internal table (as a click does) fills the URL Details tab.
		selectAddress(scene, startUrl);
		String details = waitFor("URL details", () -> onFx(() -> {
			TableView<?> urlDetails = (TableView<?>) scene.lookup("#url_detailsdetail_table");
			Map<Object, Object> values = new HashMap<>();
			for (int row = 0; row < urlDetails.getItems().size(); row++) {
				values.put(urlDetails.getColumns().get(0).getCellData(row), urlDetails.getColumns().get(1).getCellData(row));
			}
			return values.containsKey("Status Code") ? values.get("Address") + " " + values.get("Status Code") : null;
		}));
		System.out.println("details=" + details);
		// A right click on the table opens its context menu, filled for the selected row.
		String contextMenu = onFx(() -> {
			TableView<?> internal = (TableView<?>) scene.lookup("#internalmaster_list_table_view");
			Point2D point = internal.localToScreen(60, 60);
			internal.fireEvent(new ContextMenuEvent(ContextMenuEvent.CONTEXT_MENU_REQUESTED, 60, 60,
					point.getX(), point.getY(), false, null));
			ContextMenu menu = internal.getContextMenu();
			String shown = menu.isShowing() + " " + menu.getItems().size();
			menu.hide();
			return shown;
		});
		System.out.println("contextMenu=" + contextMenu);
		// A second crawl started with Start again (the URL stays in the bar across the clear) runs
		// without an error dialog, and the Internal table then holds that crawl's rows alone.
		int firstRows = waitFor("first crawl done", () -> onFx(() -> "Start".equals(startButton(scene).getText())
				? ((TableView<?>) scene.lookup("#internalmaster_list_table_view")).getItems().size() : null));
		Set<Window> before = onFx(() -> new HashSet<>(Window.getWindows()));
		onFx(() -> {
			startButton(scene).fire();
			return null;
		});
		Thread.sleep(2000);
		String second = waitFor("second crawl", () -> onFx(() -> {
			long dialogs = Window.getWindows().stream().filter(window -> !before.contains(window) && window.isShowing()
					&& window.getScene().getRoot() instanceof DialogPane).count();
			int secondRows = ((TableView<?>) scene.lookup("#internalmaster_list_table_view")).getItems().size();
			return dialogs > 0 || (secondRows > 0 && "Start".equals(startButton(scene).getText()))
					? dialogs + " " + firstRows + " " + secondRows : null;
		}));
		System.out.println("secondCrawl=" + second);
		// Visualisations > Crawl Tree draws the crawled pages in its web view.
		MenuItem crawlTree = onFx(() -> ((MenuBar) scene.lookup("#menubar")).getMenus().stream()
				.filter(menu -> "visualisations_menu".equals(menu.getId())).findFirst().orElseThrow().getItems().get(0));
		onFx(() -> {
			crawlTree.fire();
			return null;
		});
		String graph = waitFor("crawl tree", () -> onFx(() -> Window.getWindows().stream()
				.filter(window -> window instanceof Stage stage && "Crawl Tree".equals(stage.getTitle()))
				.map(window -> (WebView) window.getScene().getRoot().lookup(".web-view"))
				.filter(view -> view != null && view.getEngine().getLoadWorker().getState() == Worker.State.SUCCEEDED)
				.map(view -> String.valueOf(view.getEngine().executeScript(
						"Array.from(document.querySelectorAll('#chart text')).map(function(t){return t.textContent}).join(',')")))
				.filter(text -> text.contains("about.html")).findFirst().orElse(null)));
		System.out.println("crawlTree=" + graph);
		System.exit(0);
	}

	/** Starts the program through its own main in this JVM and waits for its main window. */
	static Scene startProgram() throws Exception {
		Class<?> program = Class.forName("uk.co.mivotor.seospider.SeoSpider");
		Thread app = new Thread(() -> {
			try {
				program.getMethod("main", String[].class).invoke(null, (Object) new String[0]);
			} catch (ReflectiveOperationException e) {
				e.printStackTrace();
			}
		}, "program");
		app.setDaemon(true);
		app.start();
		return waitFor("main window", () -> onFx(WindowDriver::findMainScene));
	}

	static Button startButton(Scene scene) {
		return (Button) scene.lookup("#spider_control_button");
	}

	/** The dialog's button with the text; call on the FX thread. */
	static Button button(Scene scene, String text) {
		return scene.getRoot().lookupAll(".button").stream().filter(node -> node instanceof Button b && text.equals(b.getText()))
				.map(Button.class::cast).findFirst().orElseThrow();
	}

	static TextField urlField(Scene scene) {
		return (TextField) scene.lookup("#url_text_field");
	}

	/** Whether a crawl is done: Start is shown again and the Internal table has the site's rows; call on the FX thread. */
	static boolean crawlDone(Scene scene) {
		Node internal = scene.lookup("#internalmaster_list_table_view");
		return "Start".equals(startButton(scene).getText()) && internal instanceof TableView<?> view
				&& view.getItems().size() >= 2;
	}

	/** Types the address into the URL bar and presses Enter, which starts its crawl. */
	static void enterUrl(Scene scene, String url) throws Exception {
		onFx(() -> {
			TextField urlField = urlField(scene);
			urlField.setText(url);
			urlField.fireEvent(new ActionEvent());
			return null;
		});
	}

	/** Types the address into the URL bar, presses Enter and waits until its crawl is done. */
	static void crawl(Scene scene, String url) throws Exception {
		enterUrl(scene, url);
		waitFor("crawl done", () -> onFx(() -> crawlDone(scene) ? true : null));
	}

	/** Selects the address's row in the Internal table, as a click does. */
	static void selectAddress(Scene scene, String url) throws Exception {
		onFx(() -> {
			TableView<?> internal = (TableView<?>) scene.lookup("#internalmaster_list_table_view");
			TableColumn<?, ?> address = internal.getColumns().stream()
					.filter(column -> "Address".equals(column.getText())).findFirst().orElseThrow();
			for (int row = 0; row < internal.getItems().size(); row++) {
				if (url.equals(address.getCellData(row))) {
					internal.getSelectionModel().clearAndSelect(row);
				}
			}
			return null;
		});
	}

	/** Selects the tab of that id in whichever of the window's tab panes holds it. */
	static void selectTab(Scene scene, String id) throws Exception {
		onFx(() -> {
			for (Node node : scene.getRoot().lookupAll(".tab-pane")) {
				for (Tab tab : ((TabPane) node).getTabs()) {
					if (id.equals(tab.getId())) {
						((TabPane) node).getSelectionModel().select(tab);
					}
				}
			}
			return null;
		});
	}

	/** The element of the main tab of the given name, which the window keeps in the tab's properties; selects that tab. */
	static SeoElement tab(Scene scene, String name) {
		for (Node node : scene.getRoot().lookupAll(".tab-pane")) {
			for (Tab tab : ((TabPane) node).getTabs()) {
				for (Object value : tab.getProperties().values()) {
					if (value instanceof SeoElement element && element.getName().equals(name)) {
						((TabPane) node).getSelectionModel().select(tab);
						return element;
					}
				}
			}
		}
		throw new AssertionError("no tab " + name);
	}

	/** A full-version config over the window's settings, as a settings dialog gets it past the licence check. */
	static SpiderConfig licensedConfig(SpiderConfig windowConfig) {
		SpiderConfig licensed = new SpiderConfig(windowConfig.getPersistentConfig(), true);
		licensed.stateProperty().set(windowConfig.getState());
		return licensed;
	}

	/** The window's File menu, among the listeners of the window's UI state (its fields are read with FieldUtils). */
	static Object fileMenu(Scene scene) throws Exception {
		Class<?> fileMenus = Class.forName("seo.spider.ui.menu.AbstractFileMenu");
		Object uiState = ApiConnectDriver.field(ApiConnectDriver.apiPaneEntries(scene).get(0), "uiState");
		return ((List<?>) FieldUtils.readField(uiState, "listeners", true)).stream().filter(fileMenus::isInstance).findFirst().orElseThrow();
	}

	/** Saves the window's crawl to the file, then opens that file, as File > Save and File > Open go on once the licence lets them through. */
	static void saveThenOpen(MainWindow window, File file) throws Exception {
		onFx(() -> {
			window.getState().writeStateToDisk(file);
			window.setView(new SavingState(window));
			return null;
		});
		waitFor("saved", () -> onFx(() -> "UiIdleState".equals(window.getView().getTitle()) ? true : null));
		onFx(() -> {
			window.getController().commitAndClear();
			window.getState().clearSpider();
			window.setView(new LoadingAwaitingClearCompleteState(window, file));
			return null;
		});
	}

	/**
	 * The licence agreement is taken as accepted in the preferences of the (temporary) user home, and
	 * the embedded browser is off (no platform here can run it: its start would end in an error dialog).
	 */
	static void acceptEula() throws ReflectiveOperationException, IOException {
		String configDir = (String) Class.forName("seo.spider.util.AppPaths").getMethod("getDefaultDatabasePath").invoke(null);
		Path prefs = Path.of(configDir, "spider.config");
		Files.createDirectories(prefs.getParent());
		Files.writeString(prefs, "eula.accepted=10\nembeddedBrowser.enable=false\n", StandardCharsets.ISO_8859_1);
	}

	static Scene findMainScene() {
		for (Window window : Window.getWindows()) {
			if (window instanceof Stage stage && stage.isShowing() && stage.getScene() != null
					&& stage.getScene().lookup("#menubar") != null && stage.getScene().lookup("#url_text_field") != null) {
				return stage.getScene();
			}
		}
		return null;
	}

	static <T> T onFx(Callable<T> task) throws Exception {
		CompletableFuture<T> result = new CompletableFuture<>();
		Platform.runLater(() -> {
			try {
				result.complete(task.call());
			} catch (Exception | Error e) {
				result.completeExceptionally(e);
			}
		});
		return result.get(30, TimeUnit.SECONDS);
	}

	static <T> T waitFor(String what, Callable<T> probe) throws Exception {
		long end = System.currentTimeMillis() + WAIT_MS;
		while (System.currentTimeMillis() < end) {
			T value;
			try {
				value = probe.call();
			} catch (IllegalStateException e) {
				// the JavaFX toolkit is not started yet
				value = null;
			}
			if (value != null) {
				return value;
			}
			Thread.sleep(250);
		}
		System.out.println("timeout waiting for " + what);
		System.exit(2);
		return Optional.<T>empty().orElseThrow();
	}
}
