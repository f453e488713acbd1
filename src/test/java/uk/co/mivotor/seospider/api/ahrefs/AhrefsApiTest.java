/*
 * Tests AhrefsApi against the Ahrefs stub, which accepts token-1 and, as the first check shows,
 * starts with 3 rows. Each data request spends one row; reading the subscription info spends none.
 * After three requests the count is 0 and a fourth is refused. A separate check shows how
 * AhrefsMetricUtils.sortedUnique merges metric items into requests.
 */
package uk.co.mivotor.seospider.api.ahrefs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.List;

import seo.spider.columndata.AhrefsMetricUtils;
import seo.spider.columndata.AhrefsMetricsItem;

import uk.co.mivotor.seospider.api.ahrefs.pod.AhrefsMetricsExtended;
import uk.co.mivotor.seospider.api.ahrefs.pod.AhrefsPositionsMetrics;
import uk.co.mivotor.seospider.apistubs.AhrefsStub;

class AhrefsApiTest {

	private AhrefsStub stub;

	@BeforeEach
	void start() throws Exception {
		stub = new AhrefsStub("token-1", 3);
		stub.install();
	}

	@AfterEach
	void stop() {
		stub.close();
		System.clearProperty(stub.property());
	}

	@Test
	void fetchesMetricsAndCountsRows() {
		AhrefsApi api = new AhrefsApi();
		api.setToken("token-1");
		// 3 rows left before any request is made.
		assertEquals(3, api.getSubscriptionInfo().getInfo().getRowsLeft());

		AhrefsMetricsExtended exact = api.getMetricsExtended("127.0.0.1/blog/post.html", AhrefsRequestLevel.EXACT);
		assertTrue(exact.isOK(), exact.getErrorMessage());
		assertTrue(exact.getMetrics().toString().contains("backlinks="), exact.getMetrics().toString());
		AhrefsPositionsMetrics positions = api.getPositionsMetrics("127.0.0.1", AhrefsRequestLevel.DOMAIN);
		assertTrue(positions.isOK(), positions.getErrorMessage());
		assertTrue(api.getDomainRating("127.0.0.1").isOK());

		// Three data requests took 3 rows down to 0, while the two subscription reads spent
		// nothing.
		assertEquals(0, api.getSubscriptionInfo().getInfo().getRowsLeft());
		AhrefsMetricsExtended spent = api.getMetricsExtended("127.0.0.1/", AhrefsRequestLevel.EXACT);
		assertFalse(spent.isOK());
		// The fourth request is refused with the stub's message instead of a result.
		assertEquals("no rows left", spent.getErrorMessage());
	}

	@Test
	void wrongTokenIsRefused() {
		AhrefsApi api = new AhrefsApi();
		api.setToken("other");
		// A token the stub does not know is refused, and the refusal shows up on the subscription
		// info.
		assertEquals("invalid token", api.getSubscriptionInfo().getErrorMessage());
	}

	@Test
	void oneRequestPerRequesterAndLevel() {
		List<AhrefsMetricsItem> unique = AhrefsMetricUtils.sortedUnique(Arrays.asList(
				AhrefsMetricsItem.COST_TOP3_EXACT_HTTP_AND_HTTPS, AhrefsMetricsItem.PAGES_SUB_DOMAINS,
				AhrefsMetricsItem.REF_PAGES_DOMAIN, AhrefsMetricsItem.IMAGE_SUB_DOMAINS));
		// Four items reduce to three, so two of them share one requester and level and are merged
		// into one request.
		assertEquals(3, unique.size(), unique.toString());
	}
}
