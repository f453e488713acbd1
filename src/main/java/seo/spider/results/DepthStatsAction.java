/*
 * One-method callback given a category, a URL record, per-category int-array stats and a depth.
 */
package seo.spider.results;

import java.util.Map;

import uk.co.mivotor.seospider.data.UrlRecord;

@FunctionalInterface
interface DepthStatsAction {
	void perform(DepthStats.Category category, UrlRecord urlRecord, Map<DepthStats.Category, int[]> stats, int depth);
}
