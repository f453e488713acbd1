/*
 * Callback that shows a source's settings UI over a parent window, given the config, results,
 * manager and UI coordinator.
 */
package uk.co.mivotor.seospider.api;

import javafx.stage.Window;

import seo.spider.config.SpiderConfig;
import seo.spider.results.ResultsManager;
import seo.spider.ui.UIStateCoordinator;

public interface ApiDisplay {
    void display(Window parent, SpiderConfig config, ResultsManager results, ApiManager apiManager, UIStateCoordinator coordinator);
}
