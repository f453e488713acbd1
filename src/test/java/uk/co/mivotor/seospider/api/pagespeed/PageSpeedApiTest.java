/*
 * Tests PageSpeedApi against a PageSpeedStub that accepts key-1, while a TestSite serves the
 * pages. The response must report the requested and final URLs, the DOM size of the page actually
 * served, a performance score, and a mobile timing slower than the desktop one. Each test builds
 * its own site and stub. Both are closed afterwards and the stub's system property is cleared.
 * Errors come back inside the response through isOK and getErrorMessage, not as exceptions.
 */
package uk.co.mivotor.seospider.api.pagespeed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.jsoup.Jsoup;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import uk.co.mivotor.seospider.TestSite;
import uk.co.mivotor.seospider.api.pagespeed.json.PageSpeedResponse;
import uk.co.mivotor.seospider.apistubs.PageSpeedStub;

class PageSpeedApiTest {

	private PageSpeedStub stub;
	private TestSite site;

	@BeforeEach
	void start() throws Exception {
		site = new TestSite();
		stub = new PageSpeedStub("key-1");
		stub.install();
	}

	@AfterEach
	void stop() {
		stub.close();
		site.close();
		System.clearProperty(stub.property());
	}

	@Test
	void measuresThePageAskedFor() throws Exception {
		PageSpeedApi api = new PageSpeedApi();
		api.setApiKey("key-1");
		String requested = site.url("/old-page");

		PageSpeedResponse desktop = api.fetch(requested, PageSpeedStrategy.DESKTOP);

		assertTrue(desktop.isOK(), desktop.getErrorMessage());
		// The requested URL is kept as it was passed in, even though the page redirects.
		assertEquals(requested, desktop.getLighthouseResult().getRequestedUrl());
		// /old-page ends at the about page, so that is the final URL.
		assertEquals(site.url("/about.html"), desktop.getLighthouseResult().getFinalUrl());
		int elements;
		try (java.io.InputStream in = TestSite.class.getResourceAsStream("/site/about.html")) {
			// The expected element count comes from parsing, with Jsoup, the same resource the
			// site serves, so the figure follows that file if it changes.
			elements = Jsoup.parse(new String(in.readAllBytes(), "UTF-8")).getAllElements().size();
		}
		assertEquals(elements, desktop.getLighthouseResult().getAudits().getDomSize().getTotalDomElements());
		int score = desktop.getLighthouseResult().getCategories().getPerformance().getScore();
		// The score is a whole number on a 0 to 100 scale.
		assertTrue(score >= 0 && score <= 100);
		// the mobile run is throttled, so its first paint comes later
		PageSpeedResponse mobile = api.fetch(requested, PageSpeedStrategy.MOBILE);
		assertTrue(mobile.getLighthouseResult().getAudits().getFirstContentfulPaint().getMillis()
				> desktop.getLighthouseResult().getAudits().getFirstContentfulPaint().getMillis());
	}

	@Test
	void badKeyAndMissingPageComeBackAsErrors() {
		PageSpeedApi api = new PageSpeedApi();
		api.setApiKey("other");
		PageSpeedResponse refused = api.fetch(site.url("/"), PageSpeedStrategy.DESKTOP);
		assertFalse(refused.isOK());
		// A wrong key gives the status code and the reason joined into one message.
		assertEquals("400: API key not valid. Please pass a valid API key.", refused.getErrorMessage());

		api.setApiKey("key-1");
		PageSpeedResponse missing = api.fetch(site.url("/nowhere.html"), PageSpeedStrategy.DESKTOP);
		assertFalse(missing.isOK());
		// A page the site lacks is reported with 404 inside the message text, and fetch does not
		// throw.
		assertTrue(missing.getErrorMessage().contains("Status code: 404"), missing.getErrorMessage());
	}
}
