/*
 * A callback that writes the output for one URL from its decoded PageSpeed response.
 */
package seo.spider.reports;

import uk.co.mivotor.seospider.api.pagespeed.json.PageSpeedResponse;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.utils.gridfilewriter.GridFileWriter;

public interface PageSpeedLineWriter
{
	void writeLine(PageSpeedResponse response, GridFileWriter writer, UrlRecord url);
}
