package uk.co.mivotor.seospider.ui;

import static uk.co.mivotor.seospider.ui.WindowDriver.onFx;
import static uk.co.mivotor.seospider.ui.WindowDriver.startButton;
import static uk.co.mivotor.seospider.ui.WindowDriver.tab;
import static uk.co.mivotor.seospider.ui.WindowDriver.waitFor;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.TableView;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableView;

import seo.spider.config.SpiderConfigPersistableState;
import seo.spider.config.custom.search.SearchDataType;
import seo.spider.extraction.CustomExtractionInfo;

/**
 * Run in its own JVM by CustomFiltersWindowTest: sets two custom searches ("spade" as text,
 * "[Dd]ig+ing" as regex) and an extractor (//h1) on the window's configuration, as the Custom
 * Search and Extraction dialogs set them (the dialogs are for licensed users only), then crawls the
 * URL given from the URL bar. Prints the Custom Search and Custom Extraction filters with their
 * counts as the overview lists them, and what each tab's All table shows for the start page after
 * its Status column.
 */
public final class CustomFiltersDriver {

	private CustomFiltersDriver() {
	}

	public static void main(String[] args) throws Exception {
		String startUrl = args[0];
		WindowDriver.acceptEula();
		Scene scene = WindowDriver.startProgram();
		onFx(() -> {
			SpiderConfigPersistableState config = tab(scene, "Custom Search").getConfig().getConfigState();
			config.getCustomSearchConfig().addSearch();
			config.getCustomSearchConfig().getSearch(0).setQuery("spade");
			config.getCustomSearchConfig().addSearch();
			config.getCustomSearchConfig().getSearch(1).setQuery("[Dd]ig+ing");
			config.getCustomSearchConfig().getSearch(1).setDataType(SearchDataType.REGEX);
			config.getCustomExtractionConfig().addDefaultFilter();
			config.getCustomExtractionConfig().getFilter(0).setExpression("//h1");
			config.getCustomExtractionConfig().getFilter(0).setDataType(CustomExtractionInfo.DataType.INNER_TEXT);
			return null;
		});
		WindowDriver.enterUrl(scene, startUrl);
		waitFor("crawl done", () -> onFx(() -> "Start".equals(startButton(scene).getText())
				&& scene.lookup("#internalmaster_list_table_view") instanceof TableView<?> view && view.getItems().size() >= 5 ? true : null));
		Thread.sleep(2000);
		System.out.println("searchFilters=" + onFx(() -> overview(scene, "Custom Search")));
		System.out.println("extractionFilters=" + onFx(() -> overview(scene, "Custom Extraction")));
		System.out.println("searchAll=" + allTable(scene, "Custom Search", startUrl));
		System.out.println("extractionAll=" + allTable(scene, "Custom Extraction", startUrl));
		System.exit(0);
	}

	/** The overview's rows under the element's name: each filter with its number of URLs. */
	private static String overview(Scene scene, String name) {
		TreeTableView<?> overview = (TreeTableView<?>) scene.lookup("#overview_summary_stats_table");
		List<String> rows = new ArrayList<>();
		collect(overview, overview.getRoot(), name, rows);
		return String.join(",", rows);
	}

	private static void collect(TreeTableView<?> overview, TreeItem<?> item, String name, List<String> rows) {
		for (TreeItem<?> child : item.getChildren()) {
			if (name.equals(String.valueOf(child.getValue()))) {
				for (TreeItem<?> filter : child.getChildren()) {
					rows.add(filter.getValue() + " " + overview.getColumns().get(1).getCellData((TreeItem) filter));
				}
			}
			collect(overview, child, name, rows);
		}
	}

	/** The tab chosen (its All filter shows): the start page's cells after the Status column. */
	private static String allTable(Scene scene, String name, String startUrl) throws Exception {
		onFx(() -> tab(scene, name));
		Thread.sleep(1000);
		return onFx(() -> {
			TableView<?> table = (TableView<?>) scene.lookup("#" + name.toLowerCase().replace(' ', '_') + "master_list_table_view");
			List<String> cells = new ArrayList<>();
			for (int row = 0; row < table.getItems().size(); row++) {
				boolean start = false;
				boolean afterStatus = false;
				for (var column : table.getColumns()) {
					start |= startUrl.equals(column.getCellData(row));
					if (start && afterStatus) {
						cells.add(String.valueOf(column.getCellData(row)));
					}
					afterStatus |= "Status".equals(column.getText());
				}
			}
			return String.join(",", cells);
		});
	}
}
