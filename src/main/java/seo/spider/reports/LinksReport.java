/*
 * Writes a link export whose rows, columns and filtering are set by a LinkReportStrategy built
 * from the task's report definition. writeContent runs the hook, writes headings, then walks the
 * URLs the strategy collects, reporting progress per URL. Depending on usesLinkEntries, each URL's
 * links come either from the inbound storage in its crawl context or from lists on the record
 * itself, and each enabled group goes through writeLink, which drops links by language and builds
 * one line whose cells must match the headings writeHeader chose.
 */
package seo.spider.reports;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import seo.spider.results.LinkEntries;
import seo.spider.spider.SpiderTaskUpdate;

import uk.co.mivotor.seospider.data.FatLink;
import uk.co.mivotor.seospider.data.IndexabilityChecks;
import uk.co.mivotor.seospider.data.Link;
import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.gridfilewriter.GridFileWriter;

public class LinksReport extends ReportExportTask
{
	private ReportTask task;
	private LinkReportStrategy strategy;

	// Hook run before writing; does nothing by default.
	private static Runnable beforeWrite = () -> {};

	public LinksReport(final ReportTask task)
	{
		super(task.getDefinition().getTitle(), task);
		this.task = task;
		// The strategy is fixed once per report; every include and show check below reads from it.
		this.strategy = allowLocalFile();
	}

	@Override
	protected void writeContent(final GridFileWriter fileWriter) {
	    beforeWrite.run();
		writeHeader(fileWriter);
		checkCancelled(fileWriter);
		writeLinkRows(fileWriter);
	}

	private void writeLinkRows(final GridFileWriter fileWriter) {
		// Passing checkCancelled lets the strategy stop while it is still gathering URLs.
		final List<UrlRecord> urls = strategy.collectUrls(task.getResults(), () -> checkCancelled(fileWriter));
		int rowCount = 0;
		int totalRows = urls.size();
		for (final UrlRecord record : urls)
		{
			final SpiderTaskUpdate taskUpdate = new SpiderTaskUpdate(progressMessage, ++rowCount, totalRows);
			task.getProgressSink().onProgress(taskUpdate);

			// Picks where this URL's links come from: the inbound entries stored for it, or the
			// record's own link lists.
			if (strategy.usesLinkEntries()) {
				writeLinkRow(fileWriter, record);
			} else {
				writeTargetRow(fileWriter, record);
			}
			checkCancelled(fileWriter);						
		}
	}

	private void writeLinkRow(final GridFileWriter fileWriter, final UrlRecord record)
	{
		// Looks up the entries stored under this page's encoded URL in its crawl context.
		final LinkEntries linkEntries = record.getCrawlContext().getInboundStorage().get(record.getEncodedUrl());
		if (strategy.includeAnchors())
			writeLinksAll(fileWriter, linkEntries.getAnchors());
		if (strategy.includeImages())
			writeLinksAll(fileWriter, linkEntries.getImages());
		if (strategy.includeStylesheets())
			writeLinksAll(fileWriter, linkEntries.getStylesheets());
		if (strategy.includeScripts())
			writeLinksAll(fileWriter, linkEntries.getScripts());
		if (strategy.includeFlash())
			writeLinksAll(fileWriter, linkEntries.getFlash());
		if (strategy.includeAmpHtml())
			writeLinksAll(fileWriter, linkEntries.getAmpHtml());

		// Computed once and passed as the unlinked flag for the hreflang, canonical and pagination
		// links below; the other groups pass false.
		boolean hasNoResourceLinks = hasNoResourceLinks(record);
		if (strategy.includeHrefs())
			writeLinks(fileWriter, linkEntries.getHreflangs(), hasNoResourceLinks);
		if (strategy.includeCanonicals())
		{
			writeLinks(fileWriter, linkEntries.getCanonicalHtml(), hasNoResourceLinks);
			writeLinks(fileWriter, linkEntries.getCanonicalHttp(), hasNoResourceLinks);
		}
		if (strategy.includePagination())
		{
			writeLinks(fileWriter, linkEntries.getRelNextLinks(), hasNoResourceLinks);
			writeLinks(fileWriter, linkEntries.getRelPrevLinks(), hasNoResourceLinks);
		}
		if (strategy.includeSitemapXml())
			writeLinksAll(fileWriter, linkEntries.getSitemapXml());

		if (strategy.includeAudio())
			writeLinksAll(fileWriter, linkEntries.getExcluded());
		if (strategy.includeIframes())
			writeLinksAll(fileWriter, linkEntries.getIframes());
	}

	private void writeTargetRow(final GridFileWriter fileWriter, final UrlRecord record)
	{
		if (strategy.includeAnchors())
			writeLinksAll(fileWriter, record.getImages());
		if (strategy.includeResourceLinks())
			writeLinksAll(fileWriter, record.getStylesheets());
		if (strategy.includeImages())
			writeLinksAll(fileWriter, record.getMetaTags());
		if (strategy.includeStylesheets())
			writeLinksAll(fileWriter, record.getLinks());
		if (strategy.includeScripts())
			writeLinksAll(fileWriter, record.getJsLinks());
		if (strategy.includeFlash())
			writeLinksAll(fileWriter, record.getFlash());
		if (strategy.includeAmpHtml())
			writeLinksAll(fileWriter, record.getInlinks());
		if (strategy.includeHrefs())
			writeLinksAll(fileWriter, record.getCanonicalLinks());
		if (strategy.includeCanonicals())
		{
			// Here only the rel next and prev lists get the unlinked flag; every other group goes
			// through writeLinksAll with false.
			boolean hasNoResourceLinks = hasNoResourceLinks(record);
			writeLinks(fileWriter, record.getRelNextLinks(), hasNoResourceLinks);
			writeLinks(fileWriter, record.getRelPrevLinks(), hasNoResourceLinks);
		}
		if (strategy.includePagination())
			writeLinksAll(fileWriter, record.getPaginationLinks());
		if (strategy.includeSitemapXml())
			writeLinksAll(fileWriter, record.getSitemapXmlLinks());

		if (strategy.includeAudio())
			writeLinksAll(fileWriter, record.getAmpHtmlLinks());
		if (strategy.includeIframes())
			writeLinksAll(fileWriter, record.getIframeLinks());
	}

	/**
	 * Column order and conditions here must mirror the values writeLink adds, or cells shift under
	 * the wrong heading.
	 */
	private void writeHeader(final GridFileWriter fileWriter)
	{
		final List<String> headers = new LinkedList<>();
		headers.add("Type");
		headers.add("Source");
		headers.add("Destination");
		if (strategy.showIndexability())
		{
			headers.add("Indexability");
			headers.add("Indexability Status");
		}
		if (strategy.showHreflang())
			headers.add("hreflang");
		headers.add("Size (Bytes)");
		if (strategy.showAltText())
			headers.add("Alt Text");
		if (strategy.showAnchor())
			headers.add("Anchor");
		headers.add("Status Code");
		headers.add("Status");
		if (strategy.showFollow())
			headers.add("Follow");
		headers.add("Target");
		headers.add("Rel");
		headers.add(UiStrings.getPathType());
		if (strategy.showUnlinked())
			headers.add("Unlinked");
		headers.add(UiStrings.getLinkPath());
		headers.add(UiStrings.getLinkPosition());
		fileWriter.writeColumnHeadings(headers);
	}

	private void addTargetInfo(final String target, final List<Object> values) {
		final PageData targetData = findTarget(target);
		// When the target is not in the crawl results, two empty cells keep Status Code and Status
		// aligned.
		if (targetData == null) {
			values.add("");
			values.add("");
		} else {
			values.add(targetData.getStatusCode());
			values.add(targetData.getReasonPhrase());
		}
	}

	private void writeLink(final GridFileWriter fileWriter, final Link link, final boolean unlinked)
	{
		final String language = link.getLang();

		// A link whose language the strategy rejects writes nothing, but cancellation is still
		// checked afterwards.
		if (strategy.accepts(language))
		{
			final List<Object> values = new LinkedList<>();

			final FatLink fatLink = FatLink.from(link);
			values.add(fatLink.getType());
			values.add(fatLink.getSourceUrl());
			values.add(fatLink.getTargetUrl());

			if (strategy.showIndexability()) {
				UrlRecord target = findTarget(fatLink.getTargetUrl());
				String data = IndexabilityChecks.getReasonsText(target);
				values.add(IndexabilityChecks.getIndexability(data));
				values.add(data);
			}

			if (strategy.showHreflang())
				values.add(fatLink.getHreflang());

			// Fills the Size (Bytes) column with the target's body size, or 0 when the target is
			// not in the results.
			values.add(getTargetStatus(fatLink.getTargetUrl()));
			if (strategy.showAltText())
				values.add(fatLink.getAltText().orElse(""));
			if (strategy.showAnchor())
				values.add(fatLink.getAnchorText());

			// Adds the Status Code and Status cells.
			addTargetInfo(fatLink.getTargetUrl(), values);
			
			if (strategy.showFollow()) {
			    values.add(fatLink.isFollow());
            }
			values.add(fatLink.getTarget());
 			values.add(getRelAttributes(fatLink));
			values.add(fatLink.getPathType().getUserFacingString());
			if (strategy.showUnlinked()) {
                values.add(unlinked);
            }
			values.add(fatLink.getElementPath());
			values.add(fatLink.getLinkPosition());

			fileWriter.writeValueLine(values);
		}
		checkCancelled(fileWriter);
	}

	private void writeLinks(final GridFileWriter fileWriter, final List<? extends Link> links, final boolean unlinked)
	{
		// removeHidden edits the given list itself, so internal links are gone from it after this
		// call.
		removeHidden(links);
		for (final Link link : links)
			writeLink(fileWriter, link, unlinked);
	}

	private void writeLinksAll(final GridFileWriter fileWriter, final List<? extends Link> links)
	{
		removeHidden(links);
		for (final Link link : links)
			writeLink(fileWriter, link, false);
	}

	private void removeHidden(final List<? extends Link> links)
	{
		// When internal links are excluded they are removed with removeIf; otherwise the list is
		// left as it is.
		if (!strategy.includeInternal())
			links.removeIf(Link::isInternal);
	}

	private LinkReportStrategy allowLocalFile()
	{
		final ReportDefinition definition = task.getDefinition();
		// The report type's factory builds the strategy and can read the definition's value and
		// key.
		return definition.getType().createStrategy(definition);
	}

	private Integer getTargetStatus(final String target)
	{
		final PageData targetData = findTarget(target);
		return targetData != null ? targetData.getBodySize() : 0;
	}

	private UrlRecord findTarget(final String target)
	{
		// Looks the URL up in the crawl results; addTargetInfo and getTargetStatus treat a null
		// result as not found.
		return task.getResults().getDataByUrl(target);
	}

	static boolean hasNoResourceLinks(final UrlRecord record)
	{
		final LinkEntries entries = record.getCrawlContext().getInboundStorage().get(record.getEncodedUrl());
		return hasNoResourceLinksIn(entries);
	}

	public static boolean hasNoResourceLinksIn(final LinkEntries entries)
	{
		// noneMatch is true for an empty list, so a page with no stored links counts as having no
		// resource links.
		return entries.getLinks().stream().noneMatch(LinksReport::isResourceLink);
	}

	private static boolean isResourceLink(final Link link)
	{
		// Anchor, image, CSS, JS and SWF links count as resource links; any other type does not.
		switch (link.getType())
		{
			case AHREF:
			case IMAGE:
			case CSS:
			case JS:
			case SWF:
				return true;
			default:
				return false;
		}
	}

	private static String getRelAttributes(final FatLink fatLink) {
		List<String> results = new ArrayList<>();
		// Values follow the enum's declaration order and are joined with single spaces; with none
		// applying the result is an empty string.
		for (FatLink.RelAttribute attribute : FatLink.RelAttribute.values())
		{
			if (attribute.appliesTo(fatLink)) {
				results.add(attribute.getValue());
			}
		}
		return String.join(" ", results);
	}
}
