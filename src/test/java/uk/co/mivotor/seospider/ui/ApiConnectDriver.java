package uk.co.mivotor.seospider.ui;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import javafx.stage.Window;

import seo.spider.config.SpiderConfig;
import seo.spider.configwindows.ahrefs.AhrefsConfigWindow;
import seo.spider.configwindows.google.pagespeed.PageSpeedConfigDialog;
import seo.spider.configwindows.majestic.MajesticWindow;
import seo.spider.configwindows.mozscape.MozscapeConfigWindow;
import seo.spider.ui.UIStateCoordinator;

import uk.co.mivotor.seospider.api.ApiManager;
import uk.co.mivotor.seospider.apistubs.AhrefsStub;
import uk.co.mivotor.seospider.apistubs.MajesticStub;
import uk.co.mivotor.seospider.apistubs.MozStub;
import uk.co.mivotor.seospider.apistubs.PageSpeedStub;

/**
 * Run in its own JVM by ApiConnectWindowTest, with the local Majestic, Ahrefs, Moz and PageSpeed
 * servers: starts the program through its main class, takes the window's API sources from its API pane and opens
 * each source's settings dialog as the API menu does, past the licence check (the window runs
 * unlicensed: the dialog gets a full-version config over the window's settings). It types the key,
 * presses Connect and prints the dialog's status and button once the account details show, then
 * the API pane's status of each source; then crawls the URL given as argument from the URL bar and
 * prints the Link Metrics tab's rows with the start page's figures from each source, and the top
 * bar's API progress. With "PageSpeed" as second argument it connects PageSpeed alone instead, crawls
 * and prints the start page's performance score in the PageSpeed tab; with "PageSpeedAfterCrawl" it
 * crawls first, then connects PageSpeed and asks for its data through Configuration > API Access >
 * Request API Data.
 */
public final class ApiConnectDriver {

	private ApiConnectDriver() {
	}

	public static void main(String[] args) throws Exception {
		new AhrefsStub("ahrefs-key", 100_000).install();
		new MajesticStub("majestic-key", 100_000).install();
		new MozStub("moz-id", "moz-secret").install();
		new PageSpeedStub("psi-key").install();
		WindowDriver.acceptEula();
		Scene scene = WindowDriver.startProgram();
		List<?> entries = apiPaneEntries(scene);
		Object entry = entries.get(0);
		Window window = field(entry, "window");
		ApiManager apiManager = field(entry, "apiManager");
		UIStateCoordinator uiState = field(entry, "uiState");
		SpiderConfig windowConfig = field(entry, "config");
		SpiderConfig licensed = WindowDriver.licensedConfig(windowConfig);
		if (args.length > 1) {
			pageSpeedCrawl(scene, owner -> PageSpeedConfigDialog.show(owner, licensed, apiManager.getPageSpeedApi(), uiState), window, args[0],
					"PageSpeedAfterCrawl".equals(args[1]));
		}

		connect("Majestic", owner -> MajesticWindow.show(owner, licensed, apiManager.getMajesticApi(), uiState), window, "majestic-key", null);
		connect("Ahrefs", owner -> AhrefsConfigWindow.show(owner, licensed, apiManager.getAhrefsApi(), uiState), window, "ahrefs-key", null);
		connect("Mozscape", owner -> MozscapeConfigWindow.show(owner, licensed, apiManager.getMozApi(), uiState), window, "moz-id", "moz-secret");
		for (Object apiEntry : entries) {
			Label name = field(apiEntry, "nameLabel");
			Label status = field(apiEntry, "statusLabel");
			System.out.println("pane." + WindowDriver.onFx(name::getText) + "=" + WindowDriver.onFx(status::getText));
		}

		// a crawl from the URL bar: it ends once the APIs have answered for its pages
		WindowDriver.enterUrl(scene, args[0]);
		TableView<?> linkMetrics = WindowDriver.onFx(() -> (TableView<?>) scene.lookup("#link_metricsmaster_list_table_view"));
		String metrics = WindowDriver.waitFor("crawl", () -> WindowDriver.onFx(() -> {
			if (!"Start".equals(WindowDriver.startButton(scene).getText()) || linkMetrics.getItems().size() < 2) {
				return null;
			}
			// the start page's row: its link metrics, one per source
			for (int row = 0; row < linkMetrics.getItems().size(); row++) {
				if (args[0].equals(cell(linkMetrics, "Address", row))) {
					return linkMetrics.getItems().size() + " " + cell(linkMetrics, "Trust Flow - URL (Exact URL)", row)
							+ " " + cell(linkMetrics, "Ahrefs Backlinks - Exact", row)
							+ " " + cell(linkMetrics, "Moz Page Authority - Exact", row);
				}
			}
			return null;
		}));
		System.out.println("linkMetrics=" + metrics);
		System.out.println("apiProgress=" + WindowDriver.onFx(() -> scene.getRoot().lookupAll(".label").stream()
				.map(node -> ((Label) node).getText()).filter(text -> text != null && text.startsWith("API:"))
				.findFirst().orElse("")));
		System.exit(0);
	}

	/**
	 * Connects PageSpeed, crawls and prints the PageSpeed tab's start page row once the APIs have
	 * answered: whether its Performance Score column shows, and the score. After the crawl instead,
	 * PageSpeed is connected once the crawl has ended and its data requested from the menu.
	 */
	private static void pageSpeedCrawl(Scene scene, Consumer<Window> open, Window window, String url, boolean afterCrawl) throws Exception {
		// the key check asks for http://www.example.com/: the local PageSpeed server loads it from the test site
		URI site = URI.create(url);
		ProxySelector direct = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				return "www.example.com".equals(uri.getHost())
						? List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(site.getHost(), site.getPort()))) : direct.select(uri);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		if (afterCrawl) {
			WindowDriver.enterUrl(scene, url);
			WindowDriver.waitFor("crawl", () -> WindowDriver.onFx(() -> "Start".equals(WindowDriver.startButton(scene).getText())
					&& ((TableView<?>) scene.lookup("#internalmaster_list_table_view")).getItems().size() >= 2 ? true : null));
		}
		connect("PageSpeed", open, window, "psi-key", null);
		if (afterCrawl) {
			MenuItem request = WindowDriver.onFx(() -> ((MenuBar) scene.lookup("#menubar")).getMenus().stream()
					.filter(menu -> "configuration_menu".equals(menu.getId())).flatMap(menu -> menu.getItems().stream())
					.filter(item -> item instanceof Menu).flatMap(menu -> ((Menu) menu).getItems().stream())
					.filter(item -> "Request API Data".equals(item.getText())).findFirst().orElseThrow());
			WindowDriver.waitFor("Request API Data enabled", () -> WindowDriver.onFx(() -> request.isDisable() ? null : true));
			WindowDriver.onFx(() -> {
				request.fire();
				return null;
			});
		} else {
			WindowDriver.enterUrl(scene, url);
		}
		TableView<?> pageSpeed = WindowDriver.onFx(() -> (TableView<?>) scene.lookup("#pagespeedmaster_list_table_view"));
		String row = WindowDriver.waitFor("PageSpeed crawl", () -> WindowDriver.onFx(() -> {
			boolean answered = scene.getRoot().lookupAll(".label").stream().anyMatch(node -> "API: 100%".equals(((Label) node).getText()));
			for (int i = 0; answered && "Start".equals(WindowDriver.startButton(scene).getText()) && i < pageSpeed.getItems().size(); i++) {
				if (url.equals(cell(pageSpeed, "Address", i))) {
					return pageSpeed.getColumns().stream().filter(c -> "Performance Score".equals(c.getText())).anyMatch(c -> c.isVisible())
							+ " " + cell(pageSpeed, "Performance Score", i);
				}
			}
			return null;
		}));
		System.out.println("pageSpeed=" + row);
		// the score of every page the tab lists
		System.out.println("pageSpeedScores=" + WindowDriver.onFx(() -> IntStream.range(0, pageSpeed.getItems().size())
				.mapToObj(i -> cell(pageSpeed, "Performance Score", i)).collect(Collectors.joining(" "))));
		System.exit(0);
	}

	/**
	 * The entries of the window's API pane: each holds the window, its config, results and API
	 * sources as the window hands them to the settings dialogs.
	 */
	static List<?> apiPaneEntries(Scene scene) throws Exception {
		return WindowDriver.waitFor("API pane", () -> WindowDriver.onFx(() -> {
			for (Node node : scene.getRoot().lookupAll(".list-view")) {
				if (node instanceof ListView<?> list && !list.getItems().isEmpty()
						&& list.getItems().get(0).getClass().getSimpleName().equals("ApiEntry")) {
					return list.getItems();
				}
			}
			return null;
		}));
	}

	/** A cell's value, "null" where the table has no such column. */
	private static String cell(TableView<?> table, String column, int row) {
		return table.getColumns().stream().filter(c -> column.equals(c.getText())).findFirst()
				.map(c -> String.valueOf(c.getCellData(row))).orElse("null");
	}

	/** Opens a settings dialog, connects with the key(s) and prints its status and button once the details show. */
	private static void connect(String name, Consumer<Window> open, Window owner, String key, String secret) throws Exception {
		Set<Window> before = WindowDriver.onFx(() -> new HashSet<>(Window.getWindows()));
		Platform.runLater(() -> open.accept(owner));
		Scene dialog = WindowDriver.waitFor(name + " dialog", () -> WindowDriver.onFx(() -> Window.getWindows().stream()
				.filter(w -> !before.contains(w) && w.isShowing() && w.getScene().lookup("#api_key_text_field") != null)
				.map(Window::getScene).findFirst().orElse(null)));
		Button action = WindowDriver.onFx(() -> {
			((TextField) dialog.lookup("#api_key_text_field")).setText(key);
			if (secret != null) {
				((TextField) dialog.lookup("#moz_secret_key_text_field")).setText(secret);
			}
			Button button = WindowDriver.button(dialog, "Connect");
			button.fireEvent(new ActionEvent());
			return button;
		});
		VBox statusPanel = WindowDriver.onFx(() -> (VBox) dialog.lookup(".sf-status-panel"));
		// the progress dialog closes once the answer is shown
		String shown = WindowDriver.waitFor(name + " answer", () -> WindowDriver.onFx(() -> Window.getWindows().stream()
				.noneMatch(w -> w instanceof Stage stage && w.isShowing() && String.valueOf(stage.getTitle()).startsWith("Connecting"))
				? ((Label) statusPanel.getChildren().get(0)).getText() + " " + action.getText() : null));
		System.out.println("dialog." + name + "=" + shown);
		WindowDriver.onFx(() -> {
			dialog.getWindow().hide();
			return null;
		});
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) throws ReflectiveOperationException {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(owner);
	}
}
