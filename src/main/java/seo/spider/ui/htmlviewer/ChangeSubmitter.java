/*
 * Callback that receives each side's stripped text and highlight ranges once a comparison
 * finishes.
 */
package seo.spider.ui.htmlviewer;

@FunctionalInterface
interface ChangeSubmitter {
  	void submitChanges(MatchList leftMatches, String leftText, MatchList rightMatches, String rightText);
}
