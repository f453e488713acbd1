package seo.spider.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The views empty their tables on the data-cleared notice: a clear sends it, a busy spell (a
 * re-spider or a removal of urls) does not, or the results tables would stay empty after it.
 */
class UIStateCoordinatorTest {

	@Test
	void onlyAClearTellsTheViewsTheirDataIsGone() {
		List<String> heard = new ArrayList<>();
		UIStateCoordinator coordinator = new UIStateCoordinator(null);
		coordinator.register(new CrawlStateListener() {
			@Override
			public void setActivity(SpiderActivity activity) {
			}

			@Override
			public void refresh() {
			}

			@Override
			public void exportResults() {
				heard.add("cleared");
			}

			@Override
			public void applyFilters() {
			}

			@Override
			public void setCrawlState(CrawlSettings model) {
			}

			@Override
			public void clearFilters() {
			}
		});

		coordinator.setBusy();
		coordinator.setBusy(false);
		assertEquals(List.of(), heard);

		coordinator.onCrawlCleared();
		assertEquals(List.of("cleared"), heard);
	}
}
