package uk.co.mivotor.seospider.ui;

import static uk.co.mivotor.seospider.ui.WindowDriver.onFx;
import static uk.co.mivotor.seospider.ui.WindowDriver.waitFor;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TextField;
import javafx.stage.Stage;
import javafx.stage.Window;

import seo.spider.util.AppPaths;

/**
 * Run in its own JVM by FileAndStorageWindowTest, in database storage mode: opens Configuration >
 * System > Storage, types a folder that doesn't exist yet into its directory field one key at a
 * time, closes the dialog and opens it again. Prints what was created below the folder typed into
 * and the directory the settings hold.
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
