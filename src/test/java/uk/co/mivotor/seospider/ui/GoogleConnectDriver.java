package uk.co.mivotor.seospider.ui;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.stage.Window;

import seo.spider.config.SpiderConfig;
import seo.spider.configwindows.google.account.SearchConsoleConfigurator;
import seo.spider.configwindows.google.metrics.GoogleAnalyticsConfigDialog;
import seo.spider.results.ResultsManager;
import seo.spider.ui.UIStateCoordinator;

import uk.co.mivotor.seospider.api.ApiManager;

/**
 * Run in its own JVM by GoogleConnectWindowTest: starts the program through its main class, then
 * opens the Google Analytics and the Search Console settings dialogs as the API menu does, past the
 * licence check (the window runs unlicensed: the dialog gets a full-version config over the
 * window's settings), with the Google sources the program builds outside window tests (the window
 * under test runs its own test sources). It presses "Connect New" in each and prints the error
 * dialog's title and message.
 */
public final class GoogleConnectDriver {

	private GoogleConnectDriver() {
	}

	public static void main(String[] args) throws Exception {
		WindowDriver.acceptEula();
		Scene scene = WindowDriver.startProgram();
		Object entry = ApiConnectDriver.apiPaneEntries(scene).get(0);
		Window window = ApiConnectDriver.field(entry, "window");
		UIStateCoordinator uiState = ApiConnectDriver.field(entry, "uiState");
		ResultsManager results = ApiConnectDriver.field(entry, "results");
		SpiderConfig windowConfig = ApiConnectDriver.field(entry, "config");
		SpiderConfig licensed = WindowDriver.licensedConfig(windowConfig);
		System.setProperty("gui.tests", "false");
		ApiManager sources = new ApiManager(licensed, results);

		connectNew("analytics", owner -> GoogleAnalyticsConfigDialog.show(owner, sources.getGaManager(), licensed, results, uiState), window);
		connectNew("searchConsole", owner -> SearchConsoleConfigurator.openConfigWindow(owner, sources.getGscManager(), licensed, results, uiState), window);
		System.exit(0);
	}

	/** Opens a settings dialog, presses Connect New and prints the error dialog that answers. */
	private static void connectNew(String name, Consumer<Window> open, Window owner) throws Exception {
		Set<Window> before = WindowDriver.onFx(() -> new HashSet<>(Window.getWindows()));
		Platform.runLater(() -> open.accept(owner));
		Button connect = WindowDriver.waitFor(name + " dialog", () -> WindowDriver.onFx(() -> Window.getWindows().stream()
				.filter(w -> !before.contains(w) && w.isShowing())
				.flatMap(w -> w.getScene().getRoot().lookupAll(".button").stream())
				.filter(node -> node instanceof Button b && "Connect New".equals(b.getText()))
				.map(Button.class::cast).findFirst().orElse(null)));
		Set<Window> open2 = WindowDriver.onFx(() -> new HashSet<>(Window.getWindows()));
		Platform.runLater(() -> connect.fireEvent(new ActionEvent()));
		Stage error = WindowDriver.waitFor(name + " answer", () -> WindowDriver.onFx(() -> Window.getWindows().stream()
				.filter(w -> !open2.contains(w) && w.isShowing() && w instanceof Stage stage && String.valueOf(stage.getTitle()).endsWith("Error"))
				.map(Stage.class::cast).findFirst().orElse(null)));
		String message = WindowDriver.onFx(() -> error.getScene().getRoot().lookupAll(".text").stream()
				.map(node -> ((Text) node).getText()).collect(Collectors.joining(" ")).replace('\n', ' '));
		System.out.println(name + "=" + WindowDriver.onFx(error::getTitle) + ": " + message);
		WindowDriver.onFx(() -> {
			for (Window w : List.copyOf(Window.getWindows())) {
				if (!before.contains(w)) {
					w.hide();
				}
			}
			return null;
		});
	}
}
