/*
 * Mode config for crawl-diff mode with nothing mode-specific: both hooks are empty, so applying it
 * only stamps the mode.
 */
package seo.spider.config;

import seo.spider.ui.SpiderMode;

/**
 * Crawl Diff mode specific config settings.
 */
public class CrawlDiffConfig extends AbstractModeConfig
{

	protected CrawlDiffConfig(boolean isLicenced)
	{
		super(SpiderMode.CRAWL_DIFF, isLicenced);
	}


	@Override
	public void applyDefaults()
	{
	}


	@Override
	protected void copySettings(SpiderConfigPersistableState source, SpiderConfigPersistableState target)
	{
	}
}
