/*
 * Serializable Moz settings: an enabled flag, off by default, and an ordered list of metrics
 * seeded with the authority defaults.
 */
package seo.spider.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import seo.spider.columndata.MozscapeDefaults;
import seo.spider.columndata.MozscapeMetricsItem;

import uk.co.mivotor.seospider.api.moz.MozAccessLevel;

public class SpiderMozscapeConfig implements Serializable
{

	private static final long serialVersionUID = 1L;

	private boolean mEnabled;

	private ArrayList<MozscapeMetricsItem> mMetrics;

	

	public SpiderMozscapeConfig()
	{
		mEnabled = false;
		mMetrics = new ArrayList<>();
		mMetrics.addAll(MozscapeDefaults.AUTHORITY_METRICS);
	}


	public void setEnabled(boolean enabled)
	{
		mEnabled = enabled;
	}


	public boolean getEnabled()
	{
		return mEnabled;
	}


	public List<MozscapeMetricsItem> getMetrics()
	{
		// Returns the live list, so changes made by callers and by filterMetricsByAccess are
		// shared.
		return mMetrics;
	}


	public void setMetrics(List<MozscapeMetricsItem> metrics)
	{
		// Copies the input, so later edits to the caller's list do not reach this config.
		mMetrics = new ArrayList<>(metrics);
	}


	public void filterMetricsByAccess(MozAccessLevel accessLevel)
	{
		// PAID keeps every metric; any other level keeps only FREE ones. For example, at FREE the
		// list [a(FREE), b(PAID)] becomes [a].
		List<MozscapeMetricsItem> filteredMetrics =
				mMetrics.stream().filter(
					x -> (
						accessLevel == MozAccessLevel.PAID ||
							(x.getAccessLevel() == MozAccessLevel.FREE)))
					.collect(Collectors.toList());

		// The list is filtered in place rather than replaced, so references obtained earlier from
		// getMetrics see the result.
		mMetrics.clear();
		mMetrics.addAll(filteredMetrics);
	}


	@Override
	public String toString()
	{
		return "SpiderMozscapeConfig [mEnabled=" + mEnabled + ", mMetrics=" + mMetrics + "]";
	}

}
