/*
 * Tallies the hops of one chain by the rule's type label, counting only the pages the rule finds a
 * target for.
 */
package seo.spider.reports;

import java.util.HashMap;
import java.util.Map;

import uk.co.mivotor.seospider.data.UrlRecord;

class RedirectCounts {

	private final Map<String, Integer> counts;
	private int total;
	final ChainReport report;
	
	RedirectCounts(ChainReport report) {
		this.report = report;
		this.counts = new HashMap<>();
	}
	
	void add(UrlRecord url) {
		if (report.rule.hasTarget(url)) {
			String type = report.rule.getTypeLabel(url);
			
			int value = counts.getOrDefault(type, 0);
			counts.put(type, ++value);
			
			// The total always equals the sum of all the per-label counts.
			++total;
		}
	}
	
	int getTotal() {
		return total;
	}
	
	String getDominantType() {
		String type = "";
		
		// An empty string means no page was counted; two or more labels give Mixed.
		if (counts.size() > 1) {
			type = "Mixed";
		}
		else if (counts.size() == 1) {
			type = counts.keySet().iterator().next();
		}
		
		return type;
	}

	@Override
	public String toString() {
		return "RedirectCounts [mCounts=" + counts + ", mTotal=" + total + "]";
	}
}
