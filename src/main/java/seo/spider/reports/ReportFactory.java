package seo.spider.reports;

interface ReportFactory
{
	ReportJob create(ReportDefinition config);

}
