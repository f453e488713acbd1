/*
 * Exports the cookies of every page in the internal filter, one row per cookie with address,
 * source, name, value, domain, expiry and the Secure and HttpOnly flags, checking for cancellation
 * after each row.
 */
package seo.spider.reports;

import seo.spider.seoelements.InternalElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import seo.spider.seoelements.SeoElementFilterKey;

import uk.co.mivotor.seospider.cookies.CookieParser;
import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.data.cookies.Cookie;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.gridfilewriter.GridFileWriter;

public class CookieReport extends ReportExportTask {
	
	/**
	 * The heading order must match the order in which writeCookies adds the values.
	 */
	private static final List<String> COLUMN_HEADERS = List.of(
		UiStrings.getMasterTableColumnAddress(),
		UiStrings.getCookiesDetailsColumnType(),
		UiStrings.getCookiesDetailsColumnName(),
		UiStrings.getCookiesDetailsColumnValue(),
		UiStrings.getCookiesDetailsColumnDomain(),
		UiStrings.getCookiesDetailsColumnExpirationTime(),
		"Secure",
		"HttpOnly"
	);
	
	private final ResultsReport setup;

	CookieReport(final ResultsReport setup) {
		super(UiStrings.getMenuBulkExportCookies(), setup);
		this.setup = setup;
	}

	@Override
	protected void writeContent(GridFileWriter out) {
		writeHeaders(out);
		writeCookies(out);
	}
	
	private static void writeHeaders(GridFileWriter out) {
		out.writeColumnHeadings(COLUMN_HEADERS);
	}

	private void writeCookies(GridFileWriter out) {
		// A page without cookies adds no rows.
		for (PageData page : setup.getResults().getElementFilter(InternalElement.INTERNAL_NAME, InternalElement.ALL_FILTER)) {
			for (Cookie cookie : page.getCookies().getCookies()) {
				// Each row gets a new list, so no value is carried into the next line.
				var values = new ArrayList<>();
				values.add(page.getEncodedUrl());
				values.add(cookie.getSource().getName());
				values.add(cookie.getName());
				values.add(cookie.getValue());
				// A cookie with no domain gets an empty cell rather than null.
				values.add(Objects.requireNonNullElse(cookie.getDomain(), ""));
				values.add(CookieParser.formatDuration(cookie.getExpirationTime()));
				// The flags are written as the strings true or false.
				values.add(Boolean.toString(cookie.isSecure()));
				values.add(Boolean.toString(cookie.isHttpOnly()));

				out.writeValueLine(values);
				checkCancelled(out);
			}
		}
	}
}
