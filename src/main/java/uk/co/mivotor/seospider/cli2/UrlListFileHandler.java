/*
 * Crawls, in list mode, the URLs read from a file named by the first argument. runCrawl reads the
 * file, waits for the reader, rejects an empty list with a CliException, switches the
 * configuration to list mode if needed, and starts the crawl with the URLs read. validate accepts
 * any arguments, so a bad file shows up only when the crawl runs.
 */
package uk.co.mivotor.seospider.cli2;

import java.io.File;
import java.util.Collections;
import java.util.List;

import seo.spider.io.CompletionListener;
import seo.spider.io.UrlListFileReaderConfig;
import seo.spider.io.UrlListReader;
import seo.spider.spider.StartCrawlRequest;
import seo.spider.ui.SpiderMode;
import seo.spider.ui.UrlListFileTypeDetector;
import uk.co.mivotor.seospider.cli.SpiderLauncher;
import uk.co.mivotor.utils.app.CliException;

public class UrlListFileHandler extends CrawlHandlerBase
{
    /**
     * Set by loadUrlList and read by runCrawl after the wait, so it stays null until runCrawl has
     * loaded a file.
     */
    private UrlListReader urlListReader;

    public UrlListFileHandler(SpiderLauncher options)
    {
        super(options);
    }

    @Override
    public List<String> validate(List<String> args)
    {
        return Collections.emptyList();
    }

    @Override
    protected void runCrawl(List<String> args)
    {
        String file = args.get(0);

        loadUrlList(file);

        if (urlListReader.getUrlList().isEmpty())
        {
            throw new CliException("No urls found in list file " + file);
        }

        // a configuration left in another mode takes the settings of the crawl's mode
        if (uiContext.getCrawlConfig().getMode() != SpiderMode.LIST)
            uiContext.getCrawlConfig().applyMode(SpiderMode.LIST);
        spider.startCrawl(new StartCrawlRequest(SpiderMode.LIST, uiContext.getCrawlConfig(), uiContext.getResults(), urlListReader.getUrlList()));
    }

    @Override
    protected String getReportName(List<String> args)
    {
        // Example: a path ending in urls.txt gives the report name urls.txt unless a task name is
        // set.
        String name = new File(args.get(0)).getName();
        return options.getTaskName().isEmpty() ? name : options.getTaskName();
    }

    // Reads the list file and waits until the reader reports completion
    private void loadUrlList(String file)
    {
        File f = new File(file);
        // The reader config combines the type detected for f with the crawl configuration, and the
        // completion listener forwards to options.markReady.
        UrlListFileReaderConfig config = new UrlListFileReaderConfig(UrlListFileTypeDetector.detectFileType(f), uiContext.getCrawlConfig());
        CompletionListener listener = this::markReady;
        urlListReader = new UrlListReader(listener, uiContext.getCrawlConfig());
        urlListReader.readFile(f, config);

        options.waitForCompletion();
    }

    private void markReady()
    {
        options.markReady();
    }
}
