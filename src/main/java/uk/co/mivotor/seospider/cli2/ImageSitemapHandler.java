/*
 * Writes the image sitemap through the report exporter using the image sitemap settings, after
 * checking images_sitemap.xml against existing output.
 */
package uk.co.mivotor.seospider.cli2;

import org.apache.commons.cli.Option;

import seo.spider.sitemap.SiteMapConfig;
import seo.spider.ui.ReportExporter;
import uk.co.mivotor.seospider.cli.CliOptions;
import uk.co.mivotor.seospider.cli.SpiderLauncher;

public class ImageSitemapHandler extends SingleFileExportHandler
{
	private final ReportExporter  exporter;
	private final SiteMapConfig siteMapConfig;

	public ImageSitemapHandler(SpiderLauncher options)
	{
		super(options);
		this.exporter = options.getReportExporter();
		this.siteMapConfig = options.getConfig().getImagesSiteMapConfig();
	}

	@Override
	String fileName()
	{
		return "images_sitemap.xml";
	}

	@Override
	Option getOption()
	{
		return CliOptions.createImagesSitemap;
	}

	@Override
	protected void exportFile()
	{
		// The exporter gets the base name without the extension, so images_sitemap.xml becomes
		// images_sitemap.
		exporter.exportSiteMapReport(siteMapConfig, fileName().replace(".xml", ""));
	}
}
