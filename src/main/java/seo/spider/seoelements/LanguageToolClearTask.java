/*
 * Background task that wipes the stored spelling and grammar results. It clears the language error
 * store for the current results, empties the misspelt and grammar filter requests of the given
 * content element, then flushes the results storage.
 */
package seo.spider.seoelements;

import uk.co.mivotor.seospider.languagetool.LanguageErrorStore;
import uk.co.mivotor.seospider.task.BackgroundTask;

public class LanguageToolClearTask extends BackgroundTask
{
    private final ContentElement contentElement;

    public LanguageToolClearTask(ContentElement contentElement)
    {
        super();

        this.contentElement = contentElement;
    }

    @Override
    protected void execute()
    {
        LanguageErrorStore.clearErrorStore(contentElement.results.getResults());

        contentElement.findAction(ContentElement.misspeltFilter, CrawlDiffType.NONE).clear();
        contentElement.findAction(ContentElement.grammarFilter, CrawlDiffType.NONE).clear();

        // Flushing comes last, after both the store and the filter requests have been cleared.
        contentElement.results.getResults().getStorage().flush();
    }

    @Override
    public String getName()
    {
        return "LanguageToolClearTask";
    }
}
