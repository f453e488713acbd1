/*
 * Immutable holder pairing a crawled page record with two compared texts and the ranges located in
 * each text.
 */
package seo.spider.ui.htmlviewer;

import uk.co.mivotor.seospider.data.UrlRecord;

final class ComparisonRecord {
  	private final UrlRecord page;
	private final String leftText;
	private final String rightText;
	private final MatchList leftMatches;
	private final MatchList rightMatches;

	/**
	 * References are stored as given and not copied, so a match list's navigation cursor stays
	 * shared with every other holder of it.
	 */
	ComparisonRecord(UrlRecord page, String leftText, String rightText, MatchList leftMatches, MatchList rightMatches) {
		this.page = page;
		this.leftText = leftText;
		this.rightText = rightText;
		this.leftMatches = leftMatches;
		this.rightMatches = rightMatches;
	}

	UrlRecord getPage() {
		return page;
	}

	String getLeftText() {
		return leftText;
	}

	String getRightText() {
		return rightText;
	}

	MatchList getLeftMatches() {
		return leftMatches;
	}

	MatchList getRightMatches() {
		return rightMatches;
	}
}
