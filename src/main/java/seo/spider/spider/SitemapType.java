/*
 * Kind of root element of an XML page; NULL means neither urlset nor sitemapindex.
 */
package seo.spider.spider;

enum SitemapType
{
	SITEMAP,
	SITEMAP_INDEX,
	NULL
}
