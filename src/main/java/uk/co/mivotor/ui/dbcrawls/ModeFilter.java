/*
 * Filters the crawl list by spider mode: ALL carries no mode and takes its label from its own
 * localisation key, and each other constant maps to one SpiderMode and uses its localised name.
 */
package uk.co.mivotor.ui.dbcrawls;

import seo.spider.ui.SpiderMode;

import uk.co.mivotor.seospider.localisation.Localisation;

public enum ModeFilter
{
	ALL(null),
	SPIDER(SpiderMode.SPIDER),
	LIST(SpiderMode.LIST),
	SERP(SpiderMode.SERP),
	CRAWL_DIFF(SpiderMode.CRAWL_DIFF);

	private SpiderMode mSpiderMode;

	ModeFilter(SpiderMode spiderMode)
	{
		this.mSpiderMode = spiderMode;
	}

	SpiderMode getSpiderMode()
	{
		return mSpiderMode;
	}

	String getDisplayName()
	{
		// ALL is checked first because its mode is null.
		if (this == ALL)
		{
			return Localisation.getString("dialog.crawls.modefilter.all");
		}
		else
		{
			return mSpiderMode.getLocalizedName();
		}
	}
}
