/*
 * Configures the shared ignore-words panel for the system-wide list, passing its help key, a note
 * that the words apply to every crawl, and the ignore words config held in the system config.
 */
package seo.spider.configwindows;

import javafx.stage.Window;

import seo.spider.config.SpiderConfig;
import seo.spider.ui.UIStateCoordinator;

class GlobalIgnoreWordsConfig extends IgnoreWordsPanel {

    GlobalIgnoreWordsConfig(final Window owner, final SpiderConfig config, final UIStateCoordinator coordinator) {
        super("spelling_grammar_config_global_ignore_tab", owner,
                "These ignore words will be applied to all crawls.",
                config.getSystemConfig().getIgnoreWordsConfig(), config, coordinator);
    }
}
