/*
 * Listener with a single callback that receives the chosen SpiderThemeOption.
 */
package seo.spider.ui;

import uk.co.mivotor.utils.ui.theme.SpiderThemeOption;

public interface TabListener {
    void onThemeChanged(SpiderThemeOption theme);
}
