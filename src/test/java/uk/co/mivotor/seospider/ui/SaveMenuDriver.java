package uk.co.mivotor.seospider.ui;

import static org.apache.commons.lang3.reflect.FieldUtils.readField;
import static uk.co.mivotor.seospider.ui.WindowDriver.onFx;
import static uk.co.mivotor.seospider.ui.WindowDriver.waitFor;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.stage.FileChooser;
import javafx.stage.Stage;
import javafx.stage.Window;

import seo.spider.config.SpiderConfig;
import seo.spider.ui.MainWindow;
import seo.spider.ui.UIControllerActions;
import seo.spider.ui.UIStateCoordinator;
import seo.spider.ui.menu.FileMenuProvider;
import seo.spider.ui.menu.SaveMenu;

/**
 * Run in its own JVM by FileAndStorageWindowTest: crawls the URL given in Spider mode and prints
 * whether File > Save is shown. With "save", it then chooses Save in the File menu as the window
 * makes it for a licensed user (the window runs unlicensed: the menu is made over the window's
 * parts with saving on, and a coordinator of its own as it has no crawl state yet when the window
 * makes it) and prints "dialog" when the save dialog opens, else the title of what opened.
 */
public final class SaveMenuDriver {

	private SaveMenuDriver() {
	}

	public static void main(String[] args) throws Exception {
		WindowDriver.acceptEula();
		Scene scene = WindowDriver.startProgram();
		WindowDriver.crawl(scene, args[0]);
		Object windowMenu = WindowDriver.fileMenu(scene);
		System.out.println("saveShown=" + onFx(() -> saveItem(((SaveMenu) windowMenu).createMenu()).isVisible()));
		if (args.length == 1) {
			System.exit(0);
		}
		FileMenuProvider licensed = onFx(() -> SaveMenu.create(scene.getWindow(),
				(UIControllerActions) readField(readField(windowMenu, "loadMenu", true), "handler", true), true,
				(MainWindow) readField(windowMenu, "project", true), new UIStateCoordinator(null),
				(SpiderConfig) readField(windowMenu, "config", true), null));
		Set<Window> before = onFx(() -> new HashSet<>(Window.getWindows()));
		onFx(() -> {
			licensed.refresh();
			saveItem(licensed.createMenu()).fire();
			return null;
		});
		// the save dialog holds the JavaFX thread: a look at the windows that gets no answer in a second finds none
		String opened = waitFor("save", () -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
				.anyMatch(frame -> frame.getClassName().equals(FileChooser.class.getName())
						&& frame.getMethodName().equals("showSaveDialog")) ? "dialog"
				: CompletableFuture.supplyAsync(() -> Window.getWindows().stream()
						.filter(window -> !before.contains(window) && window.isShowing())
						.map(window -> ((Stage) window).getTitle()).findFirst().orElse(null), Platform::runLater)
						.completeOnTimeout(null, 1, TimeUnit.SECONDS).get());
		System.out.println("save=" + opened);
		System.exit(0);
	}

	private static MenuItem saveItem(Menu fileMenu) {
		return fileMenu.getItems().stream().filter(item -> "file_save_menu".equals(item.getId())).findFirst().orElseThrow();
	}
}
