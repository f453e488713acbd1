package seo.spider.reports;

import java.util.List;

import seo.spider.results.ResultsManager;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.utils.functional.WasCancelledChecker;

/**
 * Decides which urls a {@link LinksReport} walks, which of their links it writes and which columns it shows.
 */
public interface LinkReportStrategy
{
	List<UrlRecord> collectUrls(ResultsManager results, WasCancelledChecker wasCancelledChecker);

	boolean accepts(String url);

	boolean includePagination();

	boolean showHreflang();

	boolean showIndexability();

	boolean includeAnchors();

	boolean includeImages();

	boolean includeStylesheets();

	boolean includeScripts();

	boolean includeFlash();

	boolean includeResourceLinks();

	boolean usesLinkEntries();

	boolean showAnchor();

	boolean includeAmpHtml();

	boolean includeHrefs();

	boolean includeInternal();

	boolean showUnlinked();

	boolean showFollow();

	boolean includeCanonicals();

	boolean includeSitemapXml();

	boolean showAltText();

	boolean includeAudio();

	boolean includeIframes();
}
