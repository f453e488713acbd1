/*
 * Builds the link report strategy that a report definition describes.
 */
package seo.spider.reports;

interface ReportFactory
{
	LinkReportStrategy create(ReportDefinition config);

}
