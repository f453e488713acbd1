/*
 * Holds the report definition alongside the results, save location and listener handed to the
 * ReportContext base, so LinksReport can read its title and strategy type.
 */
package seo.spider.reports;

import seo.spider.results.ResultsManager;
import uk.co.mivotor.utils.savelocation.SaveLocationData;

public class ReportTask extends ReportContext
{
	private ReportDefinition definition;

	public ReportTask(final ReportDefinition definition, final ResultsManager results, final SaveLocationData path, final ReportListener listener)
	{
		super(results, path, listener);
		this.definition = definition;
	}

	public ReportDefinition getDefinition() {
		return definition;
	}
}
