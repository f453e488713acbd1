package seo.spider.ui.serp;

import javafx.application.Platform;

import uk.co.mivotor.utils.utils.AbstractCancellableTask;

/**
 * Fetches the favicon of the previewed page in the background and shows it in the SERP snippet.
 */
class FaviconLoader extends AbstractCancellableTask {

    private final SerpPanel panel;
    private final String url;

    FaviconLoader(SerpPanel panel, String url) {
        this.panel = panel;
        this.url = url;
    }

    @Override
    public void perform() {
        String favicon = panel.presenter.getFavicon(url);
        Platform.runLater(() -> {
            if (!mCancelled && panel.faviconElement != null) {
                panel.faviconElement.setSrc(favicon);
            }
        });
    }
}
