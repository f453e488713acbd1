/*
 * Receives the new boolean state each time a flag is toggled.
 */
package seo.spider.ui;

public interface FlagListener {
    void onToggled(boolean state);
}
