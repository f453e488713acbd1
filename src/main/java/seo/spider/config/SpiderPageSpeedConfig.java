/*
 * Serializable PageSpeed settings: an enabled flag (off by default), a set of metrics to request,
 * and a strategy that starts as MOBILE. The constructor is package-private, and the metrics set is
 * rebuilt from the default list for each new instance.
 */
package seo.spider.config;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import seo.spider.columndata.PageSpeedMetricsItem;

import uk.co.mivotor.seospider.api.pagespeed.PageSpeedStrategy;

public class SpiderPageSpeedConfig implements Serializable
{

	private static final long serialVersionUID = 1L;

	/**
	 * A fixed-size list from Arrays.asList; each instance copies it into its own HashSet, so edits
	 * to one config never reach this list.
	 */
	private static final Collection<PageSpeedMetricsItem> DEFAULT_METRICS = Arrays.asList(
		PageSpeedMetricsItem.TOTAL_OPPORTUNITY_SAVINGS_BYTES,
		PageSpeedMetricsItem.TOTAL_OPPORTUNITY_SAVINGS_MS,
		PageSpeedMetricsItem.FIRST_CONTENTFUL_PAINT,
		PageSpeedMetricsItem.LARGEST_CONTENTFUL_PAINT,
		PageSpeedMetricsItem.PERFORMANCE_SCORE,
		PageSpeedMetricsItem.TOTAL_REQUESTS,
		PageSpeedMetricsItem.TOTAL_PAGE_SIZE,
		PageSpeedMetricsItem.HTML_SIZE,
		PageSpeedMetricsItem.HTML_COUNT,
		PageSpeedMetricsItem.IMAGE_SIZE,
		PageSpeedMetricsItem.IMAGE_COUNT,
		PageSpeedMetricsItem.CSS_SIZE,
		PageSpeedMetricsItem.CSS_COUNT,
		PageSpeedMetricsItem.JAVASCRIPT_SIZE,
		PageSpeedMetricsItem.JAVASCRIPT_COUNT,
		PageSpeedMetricsItem.FONT_SIZE,
		PageSpeedMetricsItem.FONT_COUNT,
		PageSpeedMetricsItem.MEDIA_SIZE,
		PageSpeedMetricsItem.MEDIA_COUNT,
		PageSpeedMetricsItem.OTHER_SIZE,
		PageSpeedMetricsItem.OTHER_COUNT,
		PageSpeedMetricsItem.THIRD_PARTY_SIZE,
		PageSpeedMetricsItem.THIRD_PARTY_COUNT,
		PageSpeedMetricsItem.LOADING_EXPERIENCE_SCORE,
		PageSpeedMetricsItem.ELIMINATE_RENDER_BLOCKING_RESOURCES,
		PageSpeedMetricsItem.DEFER_OFFSCREEN_IMAGES_MS,
		PageSpeedMetricsItem.EFFICIENTLY_ENCODE_IMAGES_MS,
		PageSpeedMetricsItem.PROPERLY_SIZE_IMAGES_MS,
		PageSpeedMetricsItem.MINIFY_CSS_MS,
		PageSpeedMetricsItem.MINIFY_JAVASCRIPT_MS,
		PageSpeedMetricsItem.REMOVE_UNUSED_CSS_MS,
		PageSpeedMetricsItem.NEXT_GEN_IMAGES_MS,
		PageSpeedMetricsItem.TEXT_COMPRESSION_MS,
		PageSpeedMetricsItem.PRECONNECT_MS,
		PageSpeedMetricsItem.SERVER_RESPONSE_TIMES_SAVINGS_MS,
		PageSpeedMetricsItem.REDIRECTS,
		PageSpeedMetricsItem.PRELOAD,
		PageSpeedMetricsItem.VIDEO_FORMAT_MS,
		PageSpeedMetricsItem.TOTAL_IMAGE_OPTIMIZATION_SAVINGS,
		PageSpeedMetricsItem.SPEED_INDEX,
		PageSpeedMetricsItem.TIME_TO_INTERACTIVE,
		PageSpeedMetricsItem.LOADING_EXPERIENCE_FIRST_CONTENTFUL_PAINT_TIME,
		PageSpeedMetricsItem.LOADING_EXPERIENCE_FIRST_INPUT_DELAY,
		PageSpeedMetricsItem.LOADING_EXPERIENCE_LARGEST_CONTENTFUL_PAINT_TIME,
		PageSpeedMetricsItem.LOADING_EXPERIENCE_CUMULATIVE_LAYOUT_SHIFT,
		PageSpeedMetricsItem.TOTAL_BLOCKING_TIME,
		PageSpeedMetricsItem.CUMULATIVE_LAYOUT_SHIFT,
		PageSpeedMetricsItem.REMOVE_UNUSED_JAVASCRIPT_MS);

	private boolean mEnabled;

	/**
	 * A HashSet, so iteration order does not follow the default list and duplicate entries
	 * collapse to one.
	 */
	private Set<PageSpeedMetricsItem> mMetrics;

	private PageSpeedStrategy mStrategy;


	SpiderPageSpeedConfig()
	{
		mEnabled = false;
		mMetrics = new HashSet<>(DEFAULT_METRICS);
		mStrategy = PageSpeedStrategy.MOBILE;
	}


	public Set<PageSpeedMetricsItem> getMetrics()
	{
		// Returns the live set; adding or removing through it changes this config directly.
		return mMetrics;
	}


	public void setMetrics(List<PageSpeedMetricsItem> metrics)
	{
		// Copies the list into a new set, dropping duplicates: [A, A, B] becomes {A, B}. Earlier
		// references from getMetrics keep the old set.
		mMetrics = new HashSet<>(metrics);
	}


	public PageSpeedStrategy getStrategy()
	{
		return mStrategy;
	}


	public void setStrategy(PageSpeedStrategy strategy)
	{
		// The strategy is stored as given, with no check.
		mStrategy = strategy;
	}


	public void setEnabled(boolean enabled)
	{
		mEnabled = enabled;
	}


	public boolean getEnabled()
	{
		return mEnabled;
	}


	@Override
	public String toString()
	{
		return "SpiderPageSpeedConfig [mEnabled=" + mEnabled + ", mStrategy=" + mStrategy + ", mMetrics=" + mMetrics + "]";
	}

}
