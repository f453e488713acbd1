/*
 * Shared run sequence for crawl commands: refresh the configuration of every result element, let
 * the subclass start its crawl, save metadata tagged with the project and report names, then wait
 * for completion. options and optionsHandle hold the same launcher.
 */
package uk.co.mivotor.seospider.cli2;

import java.util.Collections;
import java.util.List;

import seo.spider.seoelements.SeoElement;
import seo.spider.spider.SpiderControl;
import seo.spider.ui.SpiderContext;
import uk.co.mivotor.seospider.cli.SpiderLauncher;

abstract class CrawlHandlerBase implements CliHandler
{
    protected final SpiderLauncher options;
    protected final SpiderControl  spider;
    protected final SpiderContext  uiContext;

    protected final SpiderLauncher optionsHandle;

    CrawlHandlerBase(SpiderLauncher options)
    {
        this.options = options;
        this.spider = options.getSpiderControl();
        this.uiContext = options.getContext();
        this.optionsHandle = options;
    }

    @Override
    public void execute(List<String> args)
    {
        uiContext.getResults().getAllElements().forEach(SeoElement::refreshConfig);

        runCrawl(args);

        options.getResultsStore().getStorageInstance().saveMetadata(outputArgs(), getReportName(args));
        optionsHandle.waitForCompletion();
    }

    protected abstract void runCrawl(List<String> args);

    protected abstract String getReportName(List<String> args);

    /**
     * An empty project name gives an empty list; otherwise the result is a one-item list holding
     * that name.
     */
    private List<String> outputArgs()
    {
        return options.getProjectName().isEmpty() ? Collections.emptyList() : Collections.singletonList(options.getProjectName());
    }
}
