package uk.co.mivotor.seospider.ui;

import static uk.co.mivotor.seospider.ui.WindowDriver.onFx;
import static uk.co.mivotor.seospider.ui.WindowDriver.waitFor;

import javafx.scene.Scene;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;

/**
 * Run in its own JVM by LinkDetailsWindowTest: crawls the URL given as argument from the URL bar,
 * selects the start page's row in the Internal tab, opens the details pane's Outlinks tab and prints
 * the Link Path and Link Position of the link to the address given as second argument.
 */
public final class LinkDetailsDriver {

	private LinkDetailsDriver() {
	}

	public static void main(String[] args) throws Exception {
		String startUrl = args[0];
		String linked = args[1];
		WindowDriver.acceptEula();
		Scene scene = WindowDriver.startProgram();
		WindowDriver.enterUrl(scene, startUrl);
		waitFor("crawl done", () -> onFx(() -> "Start".equals(WindowDriver.startButton(scene).getText())
				&& cell(scene, "#internalmaster_list_table_view", "Address", startUrl, "Address") != null ? true : null));
		WindowDriver.selectAddress(scene, startUrl);
		WindowDriver.selectTab(scene, "outlinks_details_tab");
		String outlink = waitFor("outlinks", () -> onFx(() -> {
			String path = cell(scene, "#outlinksdetail_table", "To", linked, "Link Path");
			return path == null ? null : path + " " + cell(scene, "#outlinksdetail_table", "To", linked, "Link Position");
		}));
		System.out.println("outlink=" + outlink);
		System.exit(0);
	}

	private static int row(TableView<?> table, String keyColumn, String key) {
		TableColumn<?, ?> column = column(table, keyColumn);
		for (int row = 0; row < table.getItems().size(); row++) {
			if (key.equals(String.valueOf(column.getCellData(row)))) {
				return row;
			}
		}
		return -1;
	}

	private static String cell(Scene scene, String tableId, String keyColumn, String key, String valueColumn) {
		TableView<?> table = (TableView<?>) scene.lookup(tableId);
		int row = table == null ? -1 : row(table, keyColumn, key);
		return row < 0 ? null : String.valueOf(column(table, valueColumn).getCellData(row));
	}

	private static TableColumn<?, ?> column(TableView<?> table, String text) {
		return table.getColumns().stream().filter(column -> text.equals(column.getText())).findFirst().orElseThrow();
	}
}
