/*
 * Passes browser initialisation events on to its BrowserInitializer. Progress is written to that
 * class's debug log, and completion releases the semaphore the initialiser waits on.
 */
package seo.spider.ui;

import uk.co.mivotor.utils.utils.Progress;

import seo.spider.SpiderInitCallback;

class BrowserInitCallback implements SpiderInitCallback {

	final BrowserInitializer owner;

	BrowserInitCallback(final BrowserInitializer owner) {
		this.owner = owner;
	}

	@Override
	public void onProgress(final Progress progress) {
		BrowserInitializer.LOG.debug(progress);
	}

	/**
	 * Executed when the initialisation has finished.
	 */
	@Override
	public void onComplete() {
		// Releasing the single permit unblocks initialiseBrowser.
		owner.ready.release();
	}

}
