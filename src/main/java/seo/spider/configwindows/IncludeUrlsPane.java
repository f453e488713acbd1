/*
 * Supplies the include-pattern text area for the internal URL config, reading and writing its raw
 * include string. It also provides a fixed node id and HTML help text built from the user-guide
 * link and an example regex.
 */
package seo.spider.configwindows;

import seo.spider.config.SpiderConfig;
import seo.spider.config.SpiderInternalURLConfig;
import seo.spider.urls.ApplicationLinks;
import seo.spider.ui.UIStateCoordinator;

class IncludeUrlsPane extends ValidatedTextAreaPanel
{
	private SpiderInternalURLConfig config;

	IncludeUrlsPane(final SpiderConfig spiderConfig, final UIStateCoordinator states)
	{
		super(spiderConfig.isFullVersion(), states);
		config = spiderConfig.getInternalUrlConfig();
	}

	@Override
	String getLabel()
	{
		// Returns the stored raw include text, not a caption.
		return config.getRawInternalString();
	}

	@Override
	void setValue(final String value)
	{
		config.setRawInternalString(value);
	}

	@Override
	String getAreaId()
	{
		return "configuration_include_textarea";
	}

	@Override
	String getDescriptionHtml()
	{
		return helpText;
	}

	/**
	 * Built once when the class loads. The three %s slots take the phrase, the help link and the
	 * example pattern, in that order.
	 */
	private static final String helpText = String.format("List of regular expressions for URLs to %s.<br/>" +
			"One per line.<br/>See more in our <a href='%s'>User Guide</a>.<br/>e.g: %s",
			"be spidered",
			ApplicationLinks.getIncludeHelpUrl(),
			"http://www.example.com/include-folder/.*");
}
