package seo.spider.configwindows;

import javafx.scene.Node;

/**
 * Common interface definition for Config panels.
 */
public interface ConfigPanel {

    /**
     * @return the main node of this config panel
     */
    Node getNode();

    /**
     * Sets whether this panel is enabled. If disabled, a message displays above the central node.
     *
     * @param isEnabled true if the panel is enabled
     * @param message to be displayed. Html.
     */
    void setEnabledWithMessage(boolean isEnabled, String message);

    /**
     * @return the title for the config panel
     */
    String getTitle();

}
