/*
 * Runs the spelling and grammar check over the URLs in the content element's all filter, as a
 * filter-key task that creates one LanguageErrorCollection per URL. prepareData fills the
 * collection from the record and the spider config. processUrl saves the collection, reloads the
 * stored language info, and adds the URL to the misspelt and grammar filters when their error
 * counts are above zero.
 */
package seo.spider.seoelements;

import seo.spider.config.SpiderConfig;
import seo.spider.results.ResultsContext;

import uk.co.mivotor.seospider.data.LanguageInfo;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.languagetool.LanguageErrorCollection;
import uk.co.mivotor.seospider.languagetool.LanguageErrorStore;
import uk.co.mivotor.seospider.urls.ContentRequest;
import uk.co.mivotor.seospider.storage.db.FilterKeyType;
import uk.co.mivotor.seospider.task.FilterKeyTask;

public class LanguageToolRunTask extends FilterKeyTask
{
    /**
     * The content element whose misspelt and grammar filter requests receive the flagged URLs.
     */
    private final ContentElement crawlContext;
    private final SpiderConfig config;

    public LanguageToolRunTask(ContentElement contentElement, SpiderConfig spiderConfig, ResultsContext results)
    {
        super(results, FilterKeyType.SPELLING_AND_GRAMMAR, contentElement.getRequest(ContentElement.allFilter, CrawlDiffType.NONE), LanguageErrorCollection::new);

        crawlContext = contentElement;
        config = spiderConfig;
    }

    @Override
    public String getName()
    {
        return "LanguageToolRunTask";
    }

    protected void setCollectionValues(UrlRecord ur, LanguageErrorCollection collection)
    {
        collection.setValues(ur, config);
    }

    protected void runLanguageCheck(UrlRecord ur, LanguageErrorCollection collection)
    {
        LanguageErrorStore.saveCollection(ur, collection);

        // Writes the record's changed data to its storage.
        ur.flush();

        // The counts come from the info loaded back through the store after the save, not from the
        // collection in hand. For example, 3 spelling errors and 0 grammar errors add the URL to
        // the misspelt filter only.
        LanguageInfo languageInfo = LanguageErrorStore.loadLanguageInfo(ur);

        if (languageInfo.getSpellingErrorCount() > 0)
        {
            ContentRequest resultType = crawlContext.findAction(ContentElement.misspeltFilter, CrawlDiffType.NONE);
            resultType.addUrl(ur);
        }

        if (languageInfo.getGrammarErrorCount() > 0)
        {
            ContentRequest resultType = crawlContext.findAction(ContentElement.grammarFilter, CrawlDiffType.NONE);
            resultType.addUrl(ur);
        }
    }

    @Override
    protected void processUrl(UrlRecord ur, Object data)
    {
        // Both overrides cast the task data to LanguageErrorCollection, matching the factory
        // passed to the base constructor.
        runLanguageCheck(ur, (LanguageErrorCollection) data);
    }

    @Override
    protected void prepareData(UrlRecord ur, Object data)
    {
        setCollectionValues(ur, (LanguageErrorCollection) data);
    }
}
