package uk.co.mivotor.seospider.ui;

import static uk.co.mivotor.seospider.ui.WindowDriver.findMainScene;
import static uk.co.mivotor.seospider.ui.WindowDriver.onFx;
import static uk.co.mivotor.seospider.ui.WindowDriver.waitFor;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

/**
 * Run in its own JVM by StartAndExitTest, with a user home of its own. Drives the start-up dialogs and
 * the ways out of the program, printing each step; the program itself ends the JVM (exit code 0).
 * <ul>
 * <li>{@code decline}: the licence agreement is declined.</li>
 * <li>{@code accept}: a run of the program is killed, then the program starts, the agreement is
 * accepted, the crash notice shown and closed, and File > Exit is chosen in the idle window.</li>
 * <li>{@code crawl URL}: (agreement already accepted) a crawl of URL runs, the window's close
 * button is pressed and the confirmation answered Yes.</li>
 * </ul>
 */
public final class StartAndExitDriver {

	private StartAndExitDriver() {
	}

	public static void main(String[] args) throws Exception {
		switch (args[0]) {
			case "decline" -> {
				launch();
				System.out.println("eula=" + press("I Decline"));
			}
			case "accept" -> {
				Path marker = Path.of((String) Class.forName("seo.spider.util.AppPaths").getMethod("getDefaultDatabasePath").invoke(null), "crash.marker");
				Process killed = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
						"-cp", System.getProperty("java.class.path"), "-Duser.home=" + System.getProperty("user.home"),
						"uk.co.mivotor.seospider.SeoSpider").redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectErrorStream(true).start();
				Runtime.getRuntime().addShutdownHook(new Thread(killed::destroyForcibly));
				waitFor("crash marker", () -> Files.exists(marker) ? true : null);
				killed.destroyForcibly().waitFor();
				System.out.println("killedRunMarker=" + Files.exists(marker));
				// The crash notice is skipped under the GUI tests: their setting is off until it shows (set on
				// these properties, which the program's own per-thread properties read through).
				Properties properties = System.getProperties();
				properties.remove("gui.tests");
				launch();
				System.out.println("eula=" + press("I Accept"));
				String crashNotice = press("OK");
				properties.setProperty("gui.tests", "true");
				System.out.println("crashNotice=" + crashNotice);
				// No preference of an empty home turns the embedded browser off: its error dialog is closed too.
				Scene scene = waitFor("main window", () -> onFx(() -> {
					if (dialogWith("OK") != null) {
						((Button) dialogWith("OK").lookupButton(ButtonType.OK)).fire();
					}
					return findMainScene();
				}));
				System.out.println("accepted=" + Files.readString(marker.resolveSibling("spider.config")).contains("eula.accepted=10"));
				MenuItem exit = onFx(() -> ((MenuBar) scene.lookup("#menubar")).getMenus().get(0).getItems().stream()
						.filter(item -> "file_exit_menu".equals(item.getId())).findFirst().orElseThrow());
				System.out.println("exit=" + exit.getText());
				Platform.runLater(exit::fire);
			}
			case "crawl" -> {
				WindowDriver.acceptEula();
				Scene scene = WindowDriver.startProgram();
				WindowDriver.enterUrl(scene, args[1]);
				System.out.println("crawling=" + waitFor("crawl", () -> onFx(() -> "Pause".equals(WindowDriver.startButton(scene).getText()) ? true : null)));
				// What the window's close button sends
				Platform.runLater(() -> scene.getWindow().fireEvent(new WindowEvent(scene.getWindow(), WindowEvent.WINDOW_CLOSE_REQUEST)));
				System.out.println("confirmation=" + press("Yes"));
			}
			default -> throw new IllegalArgumentException(args[0]);
		}
		Thread.sleep(30_000);
		System.out.println("the program is still running");
		System.exit(3);
	}

	/** Starts the program through its own main, without waiting for its window. */
	private static void launch() {
		Thread app = new Thread(() -> uk.co.mivotor.seospider.SeoSpider.main(new String[0]), "program");
		app.setDaemon(true);
		app.start();
	}

	/** Waits for a dialog with the button, presses it, and answers the dialog's title and header. */
	private static String press(String button) throws Exception {
		DialogPane dialog = waitFor(button + " dialog", () -> onFx(() -> dialogWith(button)));
		String text = onFx(() -> ((Stage) dialog.getScene().getWindow()).getTitle() + " / " + dialog.getHeaderText());
		Platform.runLater(() -> dialog.getButtonTypes().stream().filter(type -> button.equals(type.getText()))
				.map(type -> (Button) dialog.lookupButton(type)).findFirst().orElseThrow().fire());
		return text;
	}

	private static DialogPane dialogWith(String button) {
		List<Window> windows = List.copyOf(Window.getWindows());
		for (Window window : windows) {
			if (window.isShowing() && window.getScene() != null && window.getScene().getRoot() instanceof DialogPane dialog
					&& dialog.getButtonTypes().stream().anyMatch(type -> button.equals(type.getText()))) {
				return dialog;
			}
		}
		return null;
	}
}
