package uk.co.mivotor.seospider.ui;

import static uk.co.mivotor.seospider.ui.WindowDriver.onFx;
import static uk.co.mivotor.seospider.ui.WindowDriver.startButton;
import static uk.co.mivotor.seospider.ui.WindowDriver.waitFor;

import java.util.Arrays;
import java.util.concurrent.Callable;

import javafx.application.Platform;
import javafx.concurrent.Worker;
import javafx.event.ActionEvent;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.web.WebView;
import javafx.stage.Stage;
import javafx.stage.Window;

/**
 * Run in its own JVM by AnalysisModesWindowTest against the test site whose address it is given:
 * opens a visualisation before any crawl, crawls the site from the URL bar, runs Crawl Analysis from
 * its menu and scales the force-directed crawl diagram by Link Score; looks at the diagram's
 * placeholder and address field and types another page there; picks another orientation in the
 * crawl tree's settings; then switches to list mode and crawls a list entered in the upload button's
 * dialog. Prints what it saw.
 */
public final class AnalysisModesDriver {

	private AnalysisModesDriver() {
	}

	public static void main(String[] args) {
		try {
			drive(args[0]);
			System.exit(0);
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(3);
		}
	}

	private static void drive(String site) throws Exception {
		WindowDriver.acceptEula();
		Scene scene = WindowDriver.startProgram();
		// Before any crawl a visualisation shows its placeholder, no graph.
		onFx(() -> {
			menuItem(scene, "Visualisations", "Directory Tree").fire();
			return null;
		});
		System.out.println("beforeCrawl=" + waitFor("Directory Tree", () -> onFx(() -> Window.getWindows().stream()
				.filter(window -> window instanceof Stage stage && "Directory Tree".equals(stage.getTitle()) && window.isShowing())
				.map(window -> window.getScene().getRoot().lookupAll(".web-view").size() + " " + window.getScene().getRoot().lookupAll(".label").stream()
						.map(label -> ((Label) label).getText()).filter(text -> text != null && text.startsWith("Perform or load")).findFirst().orElse(""))
				.findFirst().orElse(null))));
		WindowDriver.enterUrl(scene, site + "/");
		waitFor("crawl", () -> onFx(() -> ((TableView<?>) scene.lookup("#internalmaster_list_table_view")).getItems().size() > 2 && "Start".equals(startButton(scene).getText()) ? true : null));

		// Crawl Analysis > Start, then the force-directed crawl diagram scaled by nothing (all nodes
		// alike) and then by Link Score: the start page (the root), linked from the other pages, is drawn
		// larger than the smallest node.
		onFx(() -> {
			menuItem(scene, "Crawl Analysis", "Start").fire();
			return null;
		});
		waitFor("crawl analysis", () -> onFx(() -> scene.lookup("#spider_analysis_progress_bar") instanceof ProgressBar bar && bar.getProgress() >= 1 ? true : null));
		WebView diagram = openVisualisation(scene, "Force Directed Crawl");
		choose(diagram, "None");
		choose(diagram, "Link Score");
		System.out.println("linkScoreRadii=" + settle(() -> onFx(() -> {
			String[] radii = script(diagram, "Array.from(document.querySelectorAll('#chart circle')).map(function(c){return c.getAttribute('r')}).join(',')").split(",");
			double smallest = Arrays.stream(radii).mapToDouble(Double::parseDouble).min().orElseThrow();
			return Double.parseDouble(radii[0]) > smallest ? radii[0] + " " + smallest : null;
		})));

		// The placeholder stays behind the drawn graph, the address field holds the crawl's start, and
		// another page typed there becomes the root.
		System.out.println("placeholderOnTop=" + onFx(() -> {
			Parent content = diagram.getParent();
			int graph = content.getChildrenUnmodifiable().indexOf(diagram);
			return content.getChildrenUnmodifiable().stream().anyMatch(pane -> content.getChildrenUnmodifiable().indexOf(pane) > graph
					&& pane.lookupAll(".label").stream().anyMatch(label -> ((Label) label).getText().startsWith("Perform or load")));
		}));
		TextField seedField = (TextField) onFx(() -> diagram.getScene().lookup("#json_seed_text_field"));
		System.out.println("seed=" + onFx(seedField::getText));
		String reseed = onFx(() -> {
			seedField.setText(site + "/about.html");
			try {
				seedField.fireEvent(new ActionEvent());
				return null;
			} catch (RuntimeException e) {
				return e.toString();
			}
		});
		System.out.println("reseed=" + (reseed != null ? reseed : settle(() -> onFx(() -> {
			WebView root = (WebView) diagram.getScene().getRoot().lookupAll(".web-view").stream().reduce((a, b) -> b).orElseThrow();
			String label = root != diagram && root.getEngine().getLoadWorker().getState() == Worker.State.SUCCEEDED
					? script(root, "document.querySelector('#chart text') ? document.querySelector('#chart text').textContent : ''") : "";
			return label.isEmpty() ? null : label;
		}))));

		// The crawl tree's settings: another orientation redraws the tree, the root at the top.
		WebView tree = openVisualisation(scene, "Crawl Tree");
		choose(tree, "top-to-bottom");
		System.out.println("rootOnTop=" + settle(() -> onFx(() -> {
			String[] ys = script(tree, "Array.from(document.querySelectorAll('#chart circle')).map(function(c){return c.getAttribute('cy')}).join(',')").split(",");
			for (int i = 1; i < ys.length; i++) {
				if (Double.parseDouble(ys[i]) <= Double.parseDouble(ys[0])) {
					return null;
				}
			}
			return ys.length > 1 ? true : null;
		})));

		// List mode: a list entered in the upload button's dialog is crawled, and its Export button is
		// then offered.
		onFx(() -> {
			((MenuBar) scene.lookup("#menubar")).getMenus().stream().filter(menu -> "mode_menu".equals(menu.getId())).findFirst().orElseThrow()
					.getItems().stream().filter(item -> "LIST".equals(item.getId())).findFirst().orElseThrow().fire();
			return null;
		});
		answer(ButtonType.YES);
		MenuButton upload = waitFor("list mode", () -> onFx(() -> (MenuButton) scene.lookup("#list_upload_button")));
		onFx(() -> {
			upload.getItems().stream().filter(item -> item.getText().startsWith("Enter Manually")).findFirst().orElseThrow().fire();
			return null;
		});
		TextArea urls = waitFor("URL list dialog", () -> onFx(() -> Window.getWindows().stream()
				.filter(window -> window.isShowing() && window.getScene().getRoot() instanceof DialogPane)
				.map(window -> (TextArea) window.getScene().getRoot().lookup(".text-area")).filter(area -> area != null)
				.findFirst().orElse(null)));
		onFx(() -> {
			urls.setText(site + "/about.html\n" + site + "/\n");
			return null;
		});
		answer(ButtonType.NEXT);
		answer(ButtonType.OK);
		waitFor("list crawl", () -> onFx(() -> ((TableView<?>) scene.lookup("#internalmaster_list_table_view")).getItems().size() == 2
				&& "Start".equals(startButton(scene).getText()) ? true : null));
		System.out.println("listExport=" + settle(() -> onFx(() -> scene.lookup("#list_export_button").isDisabled() ? null : true)));
	}

	private static MenuItem menuItem(Scene scene, String menuText, String itemText) {
		Menu menu = ((MenuBar) scene.lookup("#menubar")).getMenus().stream()
				.filter(candidate -> menuText.equals(candidate.getText())).findFirst().orElseThrow();
		return menu.getItems().stream().filter(item -> itemText.equals(item.getText())).findFirst().orElseThrow();
	}

	/** Opens a visualisation from its menu and waits for its graph to be drawn. */
	private static WebView openVisualisation(Scene scene, String title) throws Exception {
		onFx(() -> {
			menuItem(scene, "Visualisations", title).fire();
			return null;
		});
		return waitFor(title, () -> onFx(() -> Window.getWindows().stream()
				.filter(window -> window instanceof Stage stage && title.equals(stage.getTitle()))
				.map(window -> (WebView) window.getScene().getRoot().lookup(".web-view"))
				.filter(view -> view != null && view.getEngine().getLoadWorker().getState() == Worker.State.SUCCEEDED
						&& !script(view, "document.querySelectorAll('#chart circle').length").equals("0"))
				.findFirst().orElse(null)));
	}

	/** Picks the choice in the drop down of the visualisation's settings that offers it. */
	private static void choose(WebView view, String choice) throws Exception {
		Callable<Node> settings = () -> onFx(() -> Window.getWindows().stream()
				.flatMap(window -> window.getScene().getRoot().lookupAll(".combo-box").stream())
				.filter(box -> ((ComboBox<?>) box).getItems().stream().anyMatch(item -> choice.equals(item.toString())))
				.findFirst().orElse(null));
		if (settings.call() == null) {
			onFx(() -> {
				((Button) view.getScene().lookup("#vis_settings_button_id")).fire();
				return null;
			});
		}
		@SuppressWarnings("unchecked")
		ComboBox<Object> dropDown = (ComboBox<Object>) waitFor("settings", settings);
		onFx(() -> {
			dropDown.getSelectionModel().select(dropDown.getItems().stream().filter(item -> choice.equals(item.toString())).findFirst().orElseThrow());
			return null;
		});
	}

	private static String script(WebView view, String script) {
		return String.valueOf(view.getEngine().executeScript(script));
	}

	/** The probe's value once it has one, or "none" after 20 seconds. */
	private static Object settle(Callable<Object> probe) throws Exception {
		for (int i = 0; i < 80; i++) {
			Object value = probe.call();
			if (value != null) {
				return value;
			}
			Thread.sleep(250);
		}
		return "none";
	}

	/** Presses the button of the given type in the next dialog that offers it, once it is enabled. */
	private static void answer(ButtonType type) throws Exception {
		Node button = waitFor("a dialog with " + type.getText(), () -> onFx(() -> Window.getWindows().stream()
				.filter(window -> window.isShowing() && window.getScene().getRoot() instanceof DialogPane)
				.map(window -> ((DialogPane) window.getScene().getRoot()).lookupButton(type))
				.filter(candidate -> candidate != null && !candidate.isDisabled())
				.findFirst().orElse(null)));
		Platform.runLater(((Button) button)::fire);
	}
}
