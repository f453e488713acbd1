/*
 * Supplies the crash causes the crash handler is built with; AppBootstrap passes this list to
 * CrashHandler. Each call returns a new list with one entry.
 */
package seo.spider.util;

import java.util.ArrayList;
import java.util.List;

import seo.spider.urls.ApplicationLinks;

import uk.co.mivotor.utils.utils.KnownError;

public class KnownErrors {

	public static List<KnownError> getKnownErrors() {
		List<KnownError> knownErrors = new ArrayList<>();

		// The entry is keyed on "OutOfMemoryError" and is not reportable; its message is HTML,
		// with line breaks and a link to the user guide.
		knownErrors.add(KnownError.createNonReportableKnownError("OutOfMemoryError",
			"Memory Allocation Warning",
			"It looks like the Screaming Frog SEO Spider failed last time it ran.<br/><br/>"
				+ "This was due to lack of memory.<br/><br/>"
				+ "Please see our <a href='" + ApplicationLinks.getUserGuideUrl()
				+ "'>User Guide</a> on how to increase memory allocation to crawl more."));

		return knownErrors;
	}
}
