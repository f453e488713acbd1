/*
 * collectUrls is the only method without a body, so every implementation must say which urls are
 * walked. Each other hook is a flag that an implementation overrides only to turn something on.
 * The implementations here build their list either from one tab filter or, in UrlFilterReport,
 * from hreflang targets.
 */
package seo.spider.reports;

import java.util.List;

import seo.spider.results.ResultsManager;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.utils.functional.WasCancelledChecker;

/**
 * Decides which urls a {@link LinksReport} walks, which of their links it writes and which columns it shows.
 * A report accepts every url and includes or shows nothing unless it says so.
 */
public interface LinkReportStrategy
{
	/**
	 * Implementations here call the checker's check inside each loop while they build the list.
	 */
	List<UrlRecord> collectUrls(ResultsManager results, WasCancelledChecker wasCancelledChecker);

	default boolean accepts(String url)
	{
		return true;
	}

	default boolean includePagination()
	{
		return false;
	}

	default boolean showHreflang()
	{
		return false;
	}

	default boolean showIndexability()
	{
		return false;
	}

	default boolean includeAnchors()
	{
		return false;
	}

	default boolean includeImages()
	{
		return false;
	}

	default boolean includeStylesheets()
	{
		return false;
	}

	default boolean includeScripts()
	{
		return false;
	}

	default boolean includeFlash()
	{
		return false;
	}

	default boolean includeResourceLinks()
	{
		return false;
	}

	/**
	 * Turned on by UrlFilterReport and XmlSitemapReport.
	 */
	default boolean usesLinkEntries()
	{
		return false;
	}

	default boolean showAnchor()
	{
		return false;
	}

	default boolean includeAmpHtml()
	{
		return false;
	}

	default boolean includeHrefs()
	{
		return false;
	}

	/**
	 * FilterReport turns this on, and its subclass ExternalLinksReport turns it back off.
	 */
	default boolean includeInternal()
	{
		return false;
	}

	/**
	 * Only UrlFilterReport turns this on.
	 */
	default boolean showUnlinked()
	{
		return false;
	}

	default boolean showFollow()
	{
		return false;
	}

	default boolean includeCanonicals()
	{
		return false;
	}

	default boolean includeSitemapXml()
	{
		return false;
	}

	default boolean showAltText()
	{
		return false;
	}

	default boolean includeAudio()
	{
		return false;
	}

	default boolean includeIframes()
	{
		return false;
	}
}
