package seo.spider.reports;

import uk.co.mivotor.seospider.data.UrlRecord;

/**
 * A rule to detect chains of redirections or chains of canonicals.
 */
public interface ChainRule {

	String getChainType();
	boolean hasTarget(final UrlRecord elem);
	String getTarget(final UrlRecord elem);
	String getTypeLabel(final UrlRecord elem);
	String getDetail(final UrlRecord elem);
	boolean isReportable(final UrlRecord result);
	int getThreshold();
	boolean includesTempRedirects();
}
