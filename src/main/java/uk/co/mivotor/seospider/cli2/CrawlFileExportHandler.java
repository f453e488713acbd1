/*
 * Saves the current crawl state as crawl.seospider in the output directory, after validation has
 * checked whether that file may be written.
 */
package uk.co.mivotor.seospider.cli2;

import java.io.File;

import org.apache.commons.cli.Option;

import seo.spider.spider.SpiderControl;
import uk.co.mivotor.seospider.cli.CliOptions;
import uk.co.mivotor.seospider.cli.SpiderLauncher;

public class CrawlFileExportHandler extends SingleFileExportHandler
{
	private final SpiderControl crawlService;

	public CrawlFileExportHandler(SpiderLauncher options)
	{
		super(options);
		crawlService = options.getSpiderControl();
	}

	@Override
	String fileName()
	{
		return "crawl.seospider";
	}

	@Override
	Option getOption()
	{
		return CliOptions.saveCrawl;
	}

	@Override
	public void exportFile()
	{
		// The literal matches fileName(), so the file written is the same one validate checked.
		String crawlOut = outputDir + File.separator + "crawl.seospider";
		crawlService.writeStateToDisk(new File(crawlOut));
	}
}
