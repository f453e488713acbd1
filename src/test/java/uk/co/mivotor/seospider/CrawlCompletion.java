package uk.co.mivotor.seospider;

import java.util.concurrent.CountDownLatch;

import seo.spider.spider.ProgressListener;
import uk.co.mivotor.utils.utils.Progress;

/**
 * The crawl tests' progress listener: counts the latch down when the spider reports its crawl
 * complete.
 */
public record CrawlCompletion(CountDownLatch complete) implements ProgressListener {
	@Override
	public void onProgress(Progress progress) {
	}

	@Override
	public void onNamedProgress(String name, Progress progress) {
	}

	@Override
	public void onMessage(String messageId, String message) {
	}

	@Override
	public void onStatus(String status) {
	}

	@Override
	public void onCrawlComplete() {
		complete.countDown();
	}
}
