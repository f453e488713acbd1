package seo.spider.ui;

import uk.co.mivotor.utils.functional.Callback;

public interface UIControllerActions {

    /**
     * Registers a callback with the UI.
     *
     * @param callback the callback
     */
    void setOnReset(Callback callback);

    /**
     * Hard reset of the UI.
     */
    void hardReset();

    /**
     * Soft reset of the UI.
     */
    void softReset();

    /**
     * Put columns back to the defaults.
     */
    void setColumnsToDefault();

    /**
     * Put tabs back to the defaults.
     */
    void setTabsToDefault();
}
