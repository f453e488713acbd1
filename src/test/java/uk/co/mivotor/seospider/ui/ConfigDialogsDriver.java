package uk.co.mivotor.seospider.ui;

import java.nio.file.Files;
import java.time.Instant;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.apache.commons.lang3.reflect.FieldUtils;

import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.stage.Stage;
import javafx.stage.Window;

import seo.spider.config.SpiderConfig;
import seo.spider.configwindows.CdnConfigDialog;
import seo.spider.configwindows.ExcludeListConfig;
import seo.spider.configwindows.IncludeUrlsDialog;
import seo.spider.configwindows.UrlRewritingDialog;
import seo.spider.googleanalytics.GAAccountConfig;
import seo.spider.ui.ConfigManager;
import seo.spider.ui.UIStateCoordinator;

import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.seospider.scheduler.DefaultScheduleBuilder;
import uk.co.mivotor.seospider.scheduler.Schedule;
import uk.co.mivotor.seospider.scheduler.ScheduledTask;
import uk.co.mivotor.seospider.scheduler.startoptions.ExportItemSource;
import uk.co.mivotor.seospider.scheduler.startoptions.SchedulerDialog;
import uk.co.mivotor.seospider.scheduler.startoptions.TaskEditorDialog;

/**
 * Run in its own JVM by ConfigDialogsWindowTest: starts the program through its main class and
 * opens configuration dialogs as the window's menus do, past the licence check (the window runs
 * unlicensed: a dialog gets a full-version config over the window's settings, and File > Default
 * Config > Clear Default is called as the menu calls it once the licence lets it through):
 * <ul>
 * <li>Include, Exclude and CDNs with a saved list: prints the list area's text, whether a label
 * shows the list, and the saved list after a line is typed at the end;</li>
 * <li>URL Rewriting's Test tab: prints the rewritten form of an address with a port;</li>
 * <li>File > Scheduling > Add: prints whether OK is enabled with the Crawl Config empty, then naming a missing file, then blanks,
 * then a real file exactly and with a blank after it; then, headless, with the Output folder a real folder exactly and with
 * a blank before it;</li>
 * <li>Editing a task that uses Google Analytics: prints whether it still does once the box is unticked and OK pressed;</li>
 * <li>Clear Default: prints whether the window was told to reset, whether the settings were
 * replaced on the JavaFX thread, whether the progress dialog closed and the user-agent the settings
 * went back to.</li>
 * </ul>
 */
public final class ConfigDialogsDriver {

	private static final String TYPED = "https://example.test/shop/.*";

	private ConfigDialogsDriver() {
	}

	public static void main(String[] args) throws Exception {
		WindowDriver.acceptEula();
		Scene scene = WindowDriver.startProgram();
		Object entry = ApiConnectDriver.apiPaneEntries(scene).get(0);
		Window window = ApiConnectDriver.field(entry, "window");
		UIStateCoordinator uiState = ApiConnectDriver.field(entry, "uiState");
		SpiderConfig windowConfig = ApiConnectDriver.field(entry, "config");
		SpiderConfig licensed = WindowDriver.licensedConfig(windowConfig);

		licensed.getInternalUrlConfig().setRawInternalString("https://example.test/blog/.*");
		list("include", owner -> IncludeUrlsDialog.show(owner, licensed, uiState), window, "#configuration_include_textarea",
				licensed.getInternalUrlConfig()::getRawInternalString);
		licensed.getExcludeManager().setRawExcludeListString("https://example.test/private/.*");
		list("exclude", owner -> ExcludeListConfig.show(owner, licensed, uiState), window, "#configuration_exclude_textarea",
				licensed.getExcludeManager()::getRawExcludeListString);
		licensed.getInternalUrlConfig().setRawUrlsToConsiderInternalString("https://cdn.example.test/images/");
		list("cdns", owner -> CdnConfigDialog.show(owner, licensed, uiState), window, "#configuration_cdns_textarea",
				licensed.getInternalUrlConfig()::getRawUrlsToConsiderInternalString);

		Scene rewriting = open(owner -> UrlRewritingDialog.show(owner, licensed, uiState), window,
				dialog -> dialog.getRoot().lookupAll(".text-field").stream()
						.anyMatch(node -> "http://www.example.com".equals(((TextField) node).getText())));
		System.out.println("rewritten=" + WindowDriver.onFx(() -> {
			// the Test tab: the address before rewriting, and beside it the read-only address after
			TextField before = rewriting.getRoot().lookupAll(".text-field").stream().map(TextField.class::cast)
					.filter(field -> "http://www.example.com".equals(field.getText())).findFirst().orElseThrow();
			before.setText("http://127.0.0.1:8781/page.html?x=1");
			return before.getParent().getParent().lookupAll(".text-field").stream().map(TextField.class::cast)
					.filter(field -> !field.isEditable()).findFirst().orElseThrow().getText();
		}));
		close(rewriting);

		// File > Scheduling as its menu item calls it once the licence lets it through, with the menu's export items
		ExportItemSource items = (ExportItemSource) FieldUtils.readField(WindowDriver.fileMenu(scene), "scheduler", true);
		Scene scheduling = open(owner -> SchedulerDialog.show(owner, licensed, items), window,
				dialog -> dialog.lookup("#scheduler_search_field") != null);
		Scene editor = open(owner -> WindowDriver.button(scheduling, "Add").fire(), window, dialog -> dialog.lookup("#scheduler_crawl_config") != null);
		String config = Files.createTempFile("site", ".seospiderconfig").toString();
		String folder = Files.createTempDirectory("out").toString();
		System.out.println("scheduling=" + WindowDriver.onFx(() -> {
			StringBuilder accepted = new StringBuilder().append(!WindowDriver.button(editor, "OK").isDisabled());
			TextField configField = (TextField) editor.lookup("#scheduler_crawl_config");
			for (String typed : new String[] {"/nonexistent/site.seospiderconfig", "   ", config, config + " "}) {
				configField.setText(typed);
				accepted.append(' ').append(!WindowDriver.button(editor, "OK").isDisabled());
			}
			configField.setText(config);
			((CheckBox) editor.lookup("#scheduler_headless")).setSelected(true);
			for (String typed : new String[] {folder, " " + folder}) {
				((TextField) editor.lookup("#scheduler_output_folder")).setText(typed);
				accepted.append(' ').append(!WindowDriver.button(editor, "OK").isDisabled());
			}
			return accepted;
		}));
		close(editor);
		close(scheduling);

		// Edit a task that uses Google Analytics, untick it and press OK: prints whether the saved task still uses it
		ScheduledTask withGa = new DefaultScheduleBuilder().setName("With GA").setCrawlSeed("https://example.test/")
				.setSchedule(new Schedule(Instant.now(), Schedule.Interval.DAILY))
				.setAnalytics(true, new GAAccountConfig("user", "", "", "", "", "", "", "", "", "")).build();
		AtomicReference<Optional<ScheduledTask>> edited = new AtomicReference<>();
		Scene editing = open(owner -> edited.set(TaskEditorDialog.showEditDialog(owner, licensed, List.of(withGa), withGa,
				List.of(Schedule.Interval.values()), items, new DefaultScheduleBuilder())), window,
				dialog -> dialog.lookup("#scheduler_crawl_config") != null);
		WindowDriver.onFx(() -> {
			editing.getRoot().lookupAll(".check-box").stream().map(CheckBox.class::cast)
					.filter(box -> UiStrings.getSchedulerStartOptsUseGa().equals(box.getText())).findFirst().orElseThrow().setSelected(false);
			WindowDriver.button(editing, "OK").fire();
			return null;
		});
		System.out.println("schedulingGa=" + WindowDriver.waitFor("edited task", edited::get).orElseThrow().isUseGoogleAnalytics());

		windowConfig.getUserAgentConfig().setUserAgent("changed-agent");
		AtomicBoolean reset = new AtomicBoolean();
		// the window's listeners of the settings (tabs, menus) touch its controls: the new settings
		// must come on the JavaFX thread
		AtomicBoolean replacedOnFx = new AtomicBoolean();
		windowConfig.stateProperty().addListener((observable, oldState, newState) -> replacedOnFx.set(Platform.isFxApplicationThread()));
		WindowDriver.onFx(() -> {
			new ConfigManager(window).clearDefaultConfig(windowConfig, () -> reset.set(true));
			return null;
		});
		for (int i = 0; i < 80 && !reset.get(); i++) {
			Thread.sleep(250);
		}
		Thread.sleep(500);
		System.out.println("clearDefault=" + reset.get() + " " + replacedOnFx.get() + " " + WindowDriver.onFx(() -> Window.getWindows().stream()
				.noneMatch(w -> w.isShowing() && w instanceof Stage stage
						&& UiStrings.getDialogClearingDefaultConfigurationTitle().equals(stage.getTitle())))
				+ " " + windowConfig.getUserAgentConfig().getUserAgent());
		System.exit(0);
	}

	/** Opens a list dialog, prints what its area and labels show, types a line at the end and prints the saved list. */
	private static void list(String name, Consumer<Window> show, Window owner, String areaId, Supplier<String> saved) throws Exception {
		String list = saved.get();
		Scene dialog = open(show, owner, scene -> scene.lookup(areaId) != null);
		System.out.println(name + "=" + WindowDriver.onFx(() -> {
			TextArea area = (TextArea) dialog.lookup(areaId);
			boolean labelled = dialog.getRoot().lookupAll(".label").stream()
					.anyMatch(node -> list.equals(((Label) node).getText()));
			String shown = area.getText();
			area.appendText("\n" + TYPED);
			return shown + " " + labelled + " " + saved.get().replace('\n', ' ');
		}));
		close(dialog);
	}

	private static Scene open(Consumer<Window> show, Window owner, Predicate<Scene> opened) throws Exception {
		Set<Window> before = WindowDriver.onFx(() -> new HashSet<>(Window.getWindows()));
		Platform.runLater(() -> show.accept(owner));
		return WindowDriver.waitFor("dialog", () -> WindowDriver.onFx(() -> Window.getWindows().stream()
				.filter(w -> !before.contains(w) && w.isShowing()).map(Window::getScene)
				.filter(opened).findFirst().orElse(null)));
	}

	private static void close(Scene dialog) throws Exception {
		WindowDriver.onFx(() -> {
			dialog.getWindow().hide();
			return null;
		});
	}
}
