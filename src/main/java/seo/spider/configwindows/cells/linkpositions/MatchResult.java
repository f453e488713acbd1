/*
 * Holds the name and search term of the first matching definition.
 */
package seo.spider.configwindows.cells.linkpositions;

final class MatchResult {

	final String label, pattern;
	
	MatchResult(String label, String pattern) {
		this.label = label;
		this.pattern = pattern;
	}
}
