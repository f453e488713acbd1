package seo.spider.ui.state;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import javafx.application.Platform;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;

import seo.spider.ui.UIStateCoordinator;
import seo.spider.ui.ViewManager;

/**
 * Removing or re-spidering urls from a result row's context menu: the spider's completion notice
 * is the last it sends, so the window leaves the waiting state on it (to the state it came from
 * after a removal, to an active crawl after the re-spidered urls were taken out), and no longer
 * counts as busy (a dropped file or a report may start again).
 */
class UrlEditStatesTest {

	private static final class Context implements UiStateContext {
		private final CrawlUiController controller;
		private UiStateListener view;

		Context(CrawlUiController controller) {
			this.controller = controller;
		}

		Context() {
			this(new CrawlUiController(null, false, null, null, null, null, null, null, null, new UIStateCoordinator(null), null, null));
		}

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

	@Test
	void theWindowIsFreeForTheNextTaskOnceTheUrlsAreRemoved() throws Exception {
		assumeTrue(System.getenv("DISPLAY") != null, "no display: run the tests under xvfb-run");
		try {
			Platform.startup(() -> { });
		} catch (IllegalStateException alreadyRunning) {
			// the toolkit is up already
		}
		CompletableFuture<Stage> stage = new CompletableFuture<>();
		Platform.runLater(() -> stage.complete(new Stage()));
		UIStateCoordinator coordinator = new UIStateCoordinator(null);
		CrawlUiController controller = new CrawlUiController(stage.get(), false, null, null, null, null, null, null, null, coordinator, null, null);
		Context context = new Context(controller);
		RemovingState removing = new RemovingState(context, new ActiveState(context));
		context.setView(removing);
		controller.removeUrls(List.of());
		removing.onRemoveComplete();
		assertFalse(coordinator.isBusy());
	}
}
