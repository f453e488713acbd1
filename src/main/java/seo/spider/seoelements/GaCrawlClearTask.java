/*
 * Post-crawl clear step paired with GaCrawlRunTask: it empties the analytics orphan filter and
 * leaves every other analytics filter as it is.
 */
package seo.spider.seoelements;

import uk.co.mivotor.seospider.tasks.AbstractClearTask;

class GaCrawlClearTask extends AbstractClearTask
{
    final AnalyticsSeoElement owner;

    GaCrawlClearTask(AnalyticsSeoElement owner)
    {
        this.owner = owner;
    }

    @Override
    protected void run()
    {
        owner.findAction(AnalyticsSeoElement.ORPHAN_URLS_KEY, CrawlDiffType.NONE).clear();
    }

    @Override
    public String getTaskName()
    {
        return "GaCrawlAnalysisClearTask";
    }
}
