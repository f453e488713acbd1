/*
 * Column, 600 wide, showing the robots.txt line that the record reports as matched for this URL.
 */
package seo.spider.columndata;

import uk.co.mivotor.seospider.data.UrlRecord;

public class MatchedRobotsLineColumn extends DisplayColumn {
  public MatchedRobotsLineColumn() {
    super("Matched Robots.txt Line", 600);
  }

  @Override
  protected Object computeValue(UrlRecord result) {
    return result.getMatchedRobotsTxtLine();
  }
}
