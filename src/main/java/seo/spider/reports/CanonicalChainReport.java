package seo.spider.reports;

import seo.spider.ui.SpiderMode;

/**
 * Writes canonical chains to file
 * @see ChainReport
 */
public class CanonicalChainReport extends ChainReport {

	public CanonicalChainReport(final ResultsReport setup, SpiderMode mode) {
		super("Canonicals", setup, new CanonicalRule(), mode);
	}
}
