package uk.co.mivotor.seospider.ui;

import static uk.co.mivotor.seospider.ui.WindowDriver.enterUrl;
import static uk.co.mivotor.seospider.ui.WindowDriver.onFx;
import static uk.co.mivotor.seospider.ui.WindowDriver.selectAddress;
import static uk.co.mivotor.seospider.ui.WindowDriver.selectTab;
import static uk.co.mivotor.seospider.ui.WindowDriver.startButton;
import static uk.co.mivotor.seospider.ui.WindowDriver.waitFor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javafx.application.Platform;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableView;
import javafx.scene.input.ContextMenuEvent;

/**
 * Run in its own JVM by ResultPanesWindowTest: crawls the site given first (a server answering
 * HTTP/1.0), reads the start page's HTTP version in URL Details, shows the Internal tab as a tree
 * (with its Filter Total) and changes its filter, builds the Site Structure and reads its depth
 * table, clears, crawls the site
 * given second, then reads the Site Structure, the start page's URL Details and Image Details, and
 * exports the hidden Inlinks tab from the context menu. Prints what it found; the export's save dialog holds the window's thread,
 * so the Inlinks rows are read as the dialog opens and the run ends there.
 */
public final class ResultPanesDriver {

	private static final String INTERNAL = "#internalmaster_list_table_view";

	private ResultPanesDriver() {
	}

	public static void main(String[] args) throws Exception {
		String oldServerUrl = args[0];
		String siteUrl = args[1];
		WindowDriver.acceptEula();
		Scene scene = WindowDriver.startProgram();

		crawl(scene, oldServerUrl, 1);
		System.out.println("httpVersion=" + urlDetails(scene, oldServerUrl).get("HTTP Version"));

		// the Internal tab as a tree, then with its second filter
		fire(scene, "#internal_tree_view");
		System.out.println("tree=" + waitFor("tree view", () -> onFx(() -> treeNames(scene.lookup(INTERNAL)))));
		System.out.println("treeTotal=" + onFx(() -> filterTotal(scene)));
		onFx(() -> {
			((ComboBox<?>) scene.lookup("#internal_filter_dropdown")).getSelectionModel().select(1);
			return null;
		});
		Thread.sleep(1000);
		System.out.println("treeFiltered=" + waitFor("filtered tree", () -> onFx(() -> treeNames(scene.lookup(INTERNAL)))));
		onFx(() -> {
			((ComboBox<?>) scene.lookup("#internal_filter_dropdown")).getSelectionModel().select(0);
			return null;
		});
		fire(scene, "#internal_list_view");

		// the Site Structure built for this crawl, then Clear
		selectTab(scene, "site_structure_tab");
		waitFor("site structure", () -> onFx(() -> treeNames(scene.lookup("#site_structure_table"))));
		System.out.println("depthRows=" + depthRows(scene));
		selectTab(scene, "response_times_tab");
		fire(scene, "#spider_clear_button");
		waitFor("clear", () -> onFx(() -> ((TableView<?>) scene.lookup(INTERNAL)).getItems().isEmpty() ? "" : null));
		Thread.sleep(3000);
		System.out.println("afterClear=" + onFx(() -> ((ProgressBar) scene.lookup("#spider_crawl_progress_bar")).getProgress()
				+ " " + filterTotal(scene)));

		crawl(scene, siteUrl, 2);
		System.out.println("siteRows=" + onFx(() -> ((TableView<?>) scene.lookup(INTERNAL)).getItems().size()));
		selectTab(scene, "site_structure_tab");
		System.out.println("structure=" + waitFor("site structure", () -> onFx(() -> treeNames(scene.lookup("#site_structure_table")))));

		Map<Object, Object> details = urlDetails(scene, siteUrl);
		System.out.println("canonical=" + details.get("Canonical Link Element 1"));
		System.out.println("relNext=" + details.keySet().stream().filter(name -> String.valueOf(name).startsWith("rel=\"next\"")).count());
		selectTab(scene, "image_details_details_tab");
		System.out.println("images=" + waitFor("image details", () -> onFx(() -> {
			List<String> rows = rows(scene, "#image_detailsdetail_table");
			return rows.isEmpty() ? null : rows;
		})));

		// Export > Inlinks of the context menu while Image Details is shown
		onFx(() -> {
			TableView<?> internal = (TableView<?>) scene.lookup(INTERNAL);
			Point2D point = internal.localToScreen(60, 60);
			internal.fireEvent(new ContextMenuEvent(ContextMenuEvent.CONTEXT_MENU_REQUESTED, 60, 60,
					point.getX(), point.getY(), false, null));
			ContextMenu menu = internal.getContextMenu();
			Menu export = (Menu) menu.getItems().stream().filter(item -> "Export".equals(item.getText())).findFirst().orElseThrow();
			MenuItem inlinks = export.getItems().stream().filter(item -> "Inlinks".equals(item.getText())).findFirst().orElseThrow();
			menu.hide();
			Platform.runLater(inlinks::fire);
			return null;
		});
		TableView<?> inlinksTable = onFx(() -> (TableView<?>) scene.lookup("#inlinksdetail_table"));
		for (int i = 0; i < 60; i++) {
			CompletableFuture<Boolean> ping = new CompletableFuture<>();
			Platform.runLater(() -> ping.complete(true));
			try {
				ping.get(5, TimeUnit.SECONDS);
			} catch (TimeoutException e) {
				// the save dialog is open: what the export writes is in the Inlinks table now
				System.out.println("exportRows=" + inlinksTable.getItems().size());
				break;
			}
			Thread.sleep(250);
		}
		System.exit(0);
	}

	private static void crawl(Scene scene, String url, int rows) throws Exception {
		enterUrl(scene, url);
		Thread.sleep(1500);
		waitFor("crawl of " + url, () -> onFx(() -> "Start".equals(startButton(scene).getText())
				&& ((TableView<?>) scene.lookup(INTERNAL)).getItems().size() >= rows ? "" : null));
		// the table takes the crawl's last rows on its next update, once a second
		Thread.sleep(2000);
	}

	/** Selects the page's row in the Internal table and answers the rows of its URL Details. */
	private static Map<Object, Object> urlDetails(Scene scene, String url) throws Exception {
		selectAddress(scene, url);
		return waitFor("URL details of " + url, () -> onFx(() -> {
			TableView<?> table = (TableView<?>) scene.lookup("#url_detailsdetail_table");
			Map<Object, Object> values = new LinkedHashMap<>();
			for (int row = 0; row < table.getItems().size(); row++) {
				values.put(table.getColumns().get(0).getCellData(row), table.getColumns().get(1).getCellData(row));
			}
			return url.equals(values.get("Address")) && values.containsKey("Status Code") ? values : null;
		}));
	}

	private static void fire(Scene scene, String id) throws Exception {
		onFx(() -> {
			((ButtonBase) scene.lookup(id)).fire();
			return null;
		});
	}

	private static String filterTotal(Scene scene) {
		return ((Label) scene.lookup("#internalmaster_view_filter_total_label")).getText();
	}

	/** The rows of a details table, their cells joined; empty for a table without rows. */
	private static List<String> rows(Scene scene, String id) {
		TableView<?> table = (TableView<?>) scene.lookup(id);
		List<String> rows = new ArrayList<>();
		for (int row = 0; row < table.getItems().size(); row++) {
			List<Object> cells = new ArrayList<>();
			for (TableColumn<?, ?> column : table.getColumns()) {
				cells.add(column.getCellData(row));
			}
			rows.add(cells.toString());
		}
		return rows;
	}

	/** Shows the Site Structure's depth as a table and answers its rows as depth=URL count. */
	@SuppressWarnings("unchecked")
	private static String depthRows(Scene scene) throws Exception {
		onFx(() -> {
			for (Node node : scene.getRoot().lookupAll(".combo-box")) {
				ComboBox<Object> box = (ComboBox<Object>) node;
				box.getItems().stream().filter(item -> item instanceof Enum<?> view && "TABLE".equals(view.name()))
						.findFirst().ifPresent(box::setValue);
			}
			return null;
		});
		String rows = "";
		for (int i = 0; i < 20 && rows.isEmpty(); i++) {
			Thread.sleep(500);
			rows = onFx(() -> {
				StringBuilder found = new StringBuilder();
				for (Node node : scene.getRoot().lookupAll(".table-view")) {
					TableView<?> table = (TableView<?>) node;
					if (!table.getColumns().isEmpty() && "Depth (Clicks from Start URL)".equals(table.getColumns().get(0).getText())) {
						for (int row = 0; row < table.getItems().size(); row++) {
							found.append(table.getColumns().get(0).getCellData(row)).append('=')
									.append(table.getColumns().get(1).getCellData(row)).append(' ');
						}
					}
				}
				return found.toString().trim();
			});
		}
		return rows;
	}

	/** The nodes of a tree table as name=URL count, depth first; null while it shows none. */
	@SuppressWarnings("unchecked")
	private static String treeNames(Node node) {
		if (!(node instanceof TreeTableView<?> tree) || tree.getRoot() == null || tree.getRoot().getChildren().isEmpty()) {
			return null;
		}
		StringBuilder names = new StringBuilder();
		List<TreeItem<Object>> items = new ArrayList<>(((TreeTableView<Object>) tree).getRoot().getChildren());
		while (!items.isEmpty()) {
			TreeItem<Object> item = items.remove(0);
			TreeTableView<Object> view = (TreeTableView<Object>) tree;
			names.append(view.getColumns().get(0).getCellData(item)).append('=').append(view.getColumns().get(1).getCellData(item)).append(' ');
			items.addAll(0, item.getChildren());
		}
		return names.toString().trim();
	}
}
