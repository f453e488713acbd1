package uk.co.mivotor.seospider.ui;

import static uk.co.mivotor.seospider.ui.WindowDriver.crawlDone;
import static uk.co.mivotor.seospider.ui.WindowDriver.onFx;
import static uk.co.mivotor.seospider.ui.WindowDriver.urlField;
import static uk.co.mivotor.seospider.ui.WindowDriver.waitFor;

import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.Scene;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;

/**
 * Run in its own JVM by FileAndStorageWindowTest: crawls the URL given (the first argument) from
 * the URL bar, prints the items of File > Crawl Recent, then types the second URL into the bar
 * without starting it and chooses the first recent item: prints the URL bar's text once that crawl
 * is done.
 */
public final class CrawlRecentDriver {

	private CrawlRecentDriver() {
	}

	public static void main(String[] args) throws Exception {
		WindowDriver.acceptEula();
		Scene scene = WindowDriver.startProgram();
		WindowDriver.crawl(scene, args[0]);

		Thread.sleep(1000);
		List<MenuItem> recents = onFx(() -> recentItems(scene));
		System.out.println("crawlRecent=" + recents.stream().map(MenuItem::getText).collect(Collectors.joining(",")));
		if (recents.isEmpty()) {
			System.exit(0);
		}

		onFx(() -> {
			urlField(scene).setText(args[1]);
			recents.get(0).fire();
			return null;
		});
		String crawled = waitFor("recent crawl", () -> onFx(() -> crawlDone(scene) && args[0].equals(urlField(scene).getText())
				? urlField(scene).getText() : null));
		System.out.println("recentCrawl=" + crawled);
		System.exit(0);
	}

	/**
	 * The URLs listed in File > Crawl Recent; call on the FX thread.
	 */
	static List<MenuItem> recentItems(Scene scene) {
		Menu crawlRecent = ((MenuBar) scene.lookup("#menubar")).getMenus().stream()
				.filter(menu -> "file_menu".equals(menu.getId())).findFirst().orElseThrow().getItems().stream()
				.filter(item -> item instanceof Menu && "Crawl Recent".equals(item.getText())).map(Menu.class::cast)
				.findFirst().orElseThrow();
		return crawlRecent.getItems().stream()
				.filter(item -> !(item instanceof SeparatorMenuItem) && !"Clear".equals(item.getText())).toList();
	}
}
