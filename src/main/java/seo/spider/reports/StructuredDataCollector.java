/*
 * An IssueAggregator that stores the StructuredDataReport creating it and overrides markSeen to
 * return true for every key, passing name, issue map and URL to the parent.
 */
package seo.spider.reports;

import java.util.Map;

import uk.co.mivotor.seospider.structured.data.traversal.IssueAggregator;
import uk.co.mivotor.seospider.structured.data.traversal.IssueGroup;
import uk.co.mivotor.seospider.structured.data.traversal.IssueKey;

class StructuredDataCollector extends IssueAggregator {
    
    final StructuredDataReport report;

    StructuredDataCollector(StructuredDataReport report, String name, Map<IssueKey, IssueGroup> issues, String url) {
      super(name, issues, url);
      this.report = report;
    }

    @Override
    protected boolean markSeen(IssueKey key) {
      return true;
    }
}
