/*
 * Crawls from one start URL in spider mode. validate normalises the first argument with the crawl
 * configuration and stores it in urls, which runCrawl and getReportName then read, so validate
 * must run before them.
 */
package uk.co.mivotor.seospider.cli2;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import seo.spider.config.SpiderCrawlConfig;
import seo.spider.io.UrlListItem;
import seo.spider.spider.StartCrawlRequest;
import seo.spider.ui.SpiderMode;
import seo.spider.url.UrlResolver;
import uk.co.mivotor.seospider.cli.SpiderLauncher;

public class SingleUrlCrawlHandler extends CrawlHandlerBase
{
    private final List<UrlListItem> urls = new ArrayList<>();

    public SingleUrlCrawlHandler(SpiderLauncher options)
    {
        super(options);
    }

    @Override
    public List<String> validate(List<String> args)
    {
        // Only the first argument is used, and an empty list throws IndexOutOfBoundsException.
        String url = args.get(0);
        List<String> problems = new ArrayList<>();
        try
        {
            SpiderCrawlConfig conf = uiContext.getCrawlConfig().getCrawlConfig();
            String normalisedUrl = UrlResolver.normalizeUrl(url, conf, conf.getMaxURLLength());
            // Each successful call appends another item, so repeated validation grows the start
            // list.
            urls.add(new UrlListItem(normalisedUrl, normalisedUrl));
        }
        catch(MalformedURLException e)
        {
            problems.add("Invalid URL");
        }
        return problems;
    }

    @Override
    public void runCrawl(List<String> args)
    {
        // a configuration left in another mode takes the settings of the crawl's mode
        if (uiContext.getCrawlConfig().getMode() != SpiderMode.SPIDER)
            uiContext.getCrawlConfig().applyMode(SpiderMode.SPIDER);
        spider.startCrawl(new StartCrawlRequest(SpiderMode.SPIDER, uiContext.getCrawlConfig(), uiContext.getResults(), urls));
    }

    @Override
    protected String getReportName(List<String> args)
    {
        // An empty task name falls back to getOrigUrl of the first stored item.
        return options.getTaskName().isEmpty() ? urls.get(0).getOrigUrl() : options.getTaskName();
    }
}
