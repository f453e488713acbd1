/*
 * Binds the inherited validated text area to the exclude manager's raw exclude list string,
 * reading it through getLabel and writing it back through setValue; the full-version flag is
 * passed to the parent.
 */
package seo.spider.configwindows;

import seo.spider.config.SpiderConfig;
import seo.spider.urls.ApplicationLinks;
import seo.spider.ui.UIStateCoordinator;

class ExcludeTextConfig extends ValidatedTextAreaPanel {
    private SpiderConfig config;

    /**
     * Formatted once when the class loads; the three arguments fill, in order, the emphasised
     * "not", the help link and the example pattern.
     */
    private static final String HELP_TEXT =
            String.format("List of regular expressions for URLs to %s.<br/>One per line.<br/>"
                    + "See more in our <a href='%s'>User Guide</a>.<br/>"
                    + "e.g: %s",
                    "<b>not</b> be spidered",
                    ApplicationLinks.getExcludeHelpUrl(),
                    "http://www.example.com/exclude-folder/.*");

    ExcludeTextConfig(final SpiderConfig config, final UIStateCoordinator coordinator) {
        super(config.isFullVersion(), coordinator);
        this.config = config;
    }

    @Override
    String getLabel() {
        return config.getExcludeManager().getRawExcludeListString();
    }

    @Override
    void setValue(String value) {
        config.getExcludeManager().setRawExcludeListString(value);
    }

    @Override
    String getAreaId() {
        return "configuration_exclude_textarea";
    }

    @Override
    String getDescriptionHtml() {
        return HELP_TEXT;
    }
}
