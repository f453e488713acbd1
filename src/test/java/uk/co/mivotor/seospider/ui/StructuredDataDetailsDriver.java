package uk.co.mivotor.seospider.ui;

import static uk.co.mivotor.seospider.ui.WindowDriver.onFx;
import static uk.co.mivotor.seospider.ui.WindowDriver.waitFor;

import java.util.List;

import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableView;

import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.seospider.structured.data.model.DataNode;
import uk.co.mivotor.ui.ElementIds;

/**
 * Run in its own JVM by ResultPanesWindowTest: turns JSON-LD extraction on in the window's
 * configuration, as the Spider configuration's Extraction page does, crawls the URL given as argument
 * from the URL bar, selects its row in the Internal tab, opens the details pane's Structured Data
 * Details tab and prints the value of its Parse Error node.
 */
public final class StructuredDataDetailsDriver {

	private StructuredDataDetailsDriver() {
	}

	public static void main(String[] args) throws Exception {
		String startUrl = args[0];
		WindowDriver.acceptEula();
		Scene scene = WindowDriver.startProgram();
		onFx(() -> {
			WindowDriver.tab(scene, "Internal").getConfig().getConfigState().getStructuredDataConfig().setExtractJsonLd(true);
			return null;
		});
		WindowDriver.crawl(scene, startUrl);
		WindowDriver.selectAddress(scene, startUrl);
		String tabId = ElementIds.detailsTabId(UiStrings.getDetailsTabStructuredDataDetails());
		WindowDriver.selectTab(scene, tabId);
		String parseError = waitFor("parse error node", () -> onFx(() -> {
			for (Node node : scene.getRoot().lookupAll(".tree-table-view")) {
				TreeItem<?> root = ((TreeTableView<?>) node).getRoot();
				for (TreeItem<?> item : root == null ? List.<TreeItem<?>>of() : root.getChildren()) {
					if (item.getValue() instanceof DataNode data && "Parse Error".equals(data.getDisplayName())) {
						return data.renderText();
					}
				}
			}
			return null;
		}));
		System.out.println("parseError=" + parseError);
		System.exit(0);
	}
}
