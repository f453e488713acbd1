package seo.spider.ui.state;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

import seo.spider.ui.ViewManager;

/**
 * Removing or re-spidering urls from a result row's context menu: the spider's completion notice
 * is the last it sends, so the window leaves the waiting state on it (to the state it came from
 * after a removal, to an active crawl after the re-spidered urls were taken out).
 */
class UrlEditStatesTest {

	private static final class Context implements UiStateContext {
		private final CrawlUiController controller = new CrawlUiController(null, false, null, null, null, null, null, null, null, null, null, null);
		private UiStateListener view;

		@Override
		public UiStateListener getView() {
			return view;
		}

		@Override
		public void setView(UiStateListener view) {
			this.view = view;
		}

		@Override
		public CrawlUiController getController() {
			return controller;
		}

		@Override
		public UiSpiderCommands getState() {
			return null;
		}

		@Override
		public ViewManager getSpider() {
			return null;
		}
	}

	@Test
	void theWindowLeavesTheWaitingStateWhenTheSpiderIsDone() {
		Context context = new Context();
		UiStateListener before = new ActiveState(context);
		RemovingState removing = new RemovingState(context, before);
		context.setView(removing);
		removing.onRemoveComplete();
		assertSame(before, context.getView());

		RespideringState respidering = new RespideringState(context);
		context.setView(respidering);
		respidering.onRespiderComplete();
		assertInstanceOf(ActiveState.class, context.getView());
	}
}
