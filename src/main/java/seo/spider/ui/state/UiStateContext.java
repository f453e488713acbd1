/*
 * Gives UI states access to the current view, the controller, the command object and ViewManager.
 */
package seo.spider.ui.state;

import seo.spider.ui.ViewManager;

public interface UiStateContext {

    UiStateListener getView();

    void setView(UiStateListener view);

    CrawlUiController getController();

    UiSpiderCommands getState();

    ViewManager getSpider();
}
