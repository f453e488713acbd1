/*
 * Background JavaFX task that closes the controller's result storages so the UI thread is not
 * blocked, returning null when done.
 */
package seo.spider.ui.state;

import javafx.concurrent.Task;

class DbCommitTask extends Task<Void> {

    final CrawlUiController controller;

    DbCommitTask(CrawlUiController controller) {
        this.controller = controller;
    }

    protected Void loadResults() {
        controller.results.closeStorages();
        return null;
    }

    @Override
    protected Void call() {
        return loadResults();
    }
}
