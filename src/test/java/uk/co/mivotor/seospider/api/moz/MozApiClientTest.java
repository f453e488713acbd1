/*
 * Tests MozApiClient against a MozStub built with a member id and a secret. URL metrics should
 * come back as one row per URL, holding only the columns selected by a bit mask. That mask is made
 * by OR-ing the getBitFlag values of MozscapeMetricsItem entries into one long. Credentials are
 * set on the client with setCredentials before any call. After each test the stub is closed and
 * its system property is cleared. One test skips the stub and parses a reply with Gson, to fix
 * which JSON keys fill the combined MozRank fields.
 */
package uk.co.mivotor.seospider.api.moz;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import com.google.gson.Gson;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import seo.spider.columndata.MozscapeMetricsItem;

import uk.co.mivotor.seospider.apistubs.MozStub;

class MozApiClientTest {

	private MozStub stub;

	@BeforeEach
	void start() throws Exception {
		stub = new MozStub("member-1", "secret-1");
		stub.install();
	}

	@AfterEach
	void stop() {
		stub.close();
		System.clearProperty(stub.property());
	}

	@Test
	void fetchesOneRowPerUrlWithTheAskedColumns() {
		MozApiClient client = new MozApiClient();
		client.setCredentials("member-1", "secret-1");
		// Only two flags are ORed together: exact page authority and domain authority. The zero
		// linksExact check below depends on no other column being asked for.
		long cols = MozscapeMetricsItem.PAGE_AUTHORITY_EXACT.getBitFlag() | MozscapeMetricsItem.DOMAIN_AUTHORITY_DOMAIN.getBitFlag();

		MozUrlMetricsList list = client.fetchUrlMetrics(Arrays.asList("http://127.0.0.1/", "http://127.0.0.1/a/b/c.html"), cols);

		assertTrue(list.isOK(), list.getErrorMessage());
		// One row is expected for each URL passed.
		assertEquals(2, list.size());
		MozUrlMetrics home = list.getRows().get(0);
		MozUrlMetrics deep = list.getRows().get(1);
		// The canonical URL comes back without its scheme, and the path is kept whole.
		assertEquals("127.0.0.1/", home.canonicalUrl);
		assertEquals("127.0.0.1/a/b/c.html", deep.canonicalUrl);
		assertTrue(home.pageAuthorityExact >= 1 && home.pageAuthorityExact <= 100);
		// Page authority differs between the pages, so the two rows are not copies of one answer.
		assertNotEquals(home.pageAuthorityExact, deep.pageAuthorityExact);
		// both pages lie in one domain, so the domain figure is shared
		assertEquals(home.domainAuthorityDomain, deep.domainAuthorityDomain);
		// columns not asked for stay empty
		assertEquals(0, home.linksExact);
	}

	@Test
	void subdomainLevelSubdomainsLinkingIsAskedByItsOwnBit() {
		MozApiClient client = new MozApiClient();
		client.setCredentials("member-1", "secret-1");

		MozUrlMetricsList list = client.fetchUrlMetrics(Arrays.asList("http://127.0.0.1/"),
				MozscapeMetricsItem.SUBDOMAINS_LINKING_SUB_DOMAIN.getBitFlag());

		assertTrue(list.isOK(), list.getErrorMessage());
		MozUrlMetrics home = list.getRows().get(0);
		// Only the subdomain-level bit is set. The subdomain field is filled, while the
		// exact-level field of the same metric stays at zero.
		assertNotEquals(0, home.subdomainsLinkingSubdomain);
		assertEquals(0, home.subdomainsLinkingExact);
	}

	@Test
	void combinedRanksAreReadUnderTheirLevelsKeys() {
		// the reply is parsed as executeRequest does; subdomain keys begin with f, root-domain keys with p
		MozUrlMetrics row = new Gson().fromJson("{\"fjp\":1.5,\"pjp\":2.5}", MozUrlMetrics.class);
		// The names mozRankCombinedSubdomain and mozRandCombinedDomain must match the class's
		// fields exactly, or Gson leaves them at zero.
		assertEquals(1.5f, row.mozRankCombinedSubdomain);
		assertEquals(2.5f, row.mozRandCombinedDomain);
	}

	@Test
	void wrongSecretIsReportedAsBadCredentials() {
		// the refusal names the request URL; a 403 within it is not a 403 answer
		System.setProperty(stub.property(), stub.url() + "403");
		MozApiClient client = new MozApiClient();
		client.setCredentials("member-1", "wrong");
		ConnectionStatus status = client.checkConnection();
		assertFalse(status.isOK());
		assertEquals("Invalid Credentials, Please check your Access ID and Secret Key", status.getErrorMessage());

		// The same client passes once the right secret is set, so a failed check leaves nothing
		// that blocks later checks.
		client.setCredentials("member-1", "secret-1");
		assertTrue(client.checkConnection().isOK(), client.checkConnection().getErrorMessage());
	}
}
