/*
 * Tests MajesticClient against a MajesticStub that is installed before each test and closed after
 * it. The tests cover index-item metrics, anchor text and how the subscription's credits are
 * spent. After close, the system property named by the stub is cleared, so each test starts with
 * the property unset and relies only on its own install. Each client uses the same private key,
 * and the token passed to getSubscriptionInfo decides the outcome. After a token the stub refuses,
 * the next index-item call also fails.
 */
package uk.co.mivotor.seospider.api.majestic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import uk.co.mivotor.seospider.api.majestic.response.MajesticAnchorText;
import uk.co.mivotor.seospider.api.majestic.response.MajesticIndexItemInfo;
import uk.co.mivotor.seospider.api.majestic.response.MajesticIndexItemInfoMetrics;
import uk.co.mivotor.seospider.api.majestic.response.MajesticSubscriptionInfo;
import uk.co.mivotor.seospider.apistubs.MajesticStub;

class MajesticClientTest {

	private MajesticStub stub;

	@BeforeEach
	void start() throws Exception {
		stub = new MajesticStub("token-1", 5);
		stub.install();
	}

	@AfterEach
	void stop() {
		stub.close();
		// Clearing the property here means a later test cannot pick up this closed stub through a
		// value left over from this one.
		System.clearProperty(stub.property());
	}

	@Test
	void fetchesItemMetricsAndSpendsUnits() {
		MajesticClient client = new MajesticClient("private-key");
		// The subscription starts at ten credits, before any lookup.
		assertEquals(10, client.getSubscriptionInfo("token-1").getTotalCredits());

		// The home URL appears twice, so the metrics can be compared between two rows for the same
		// item.
		List<String> items = Arrays.asList("http://127.0.0.1/", "http://127.0.0.1/blog/post.html", "http://127.0.0.1/");
		MajesticIndexItemInfo info = client.getIndexItemInfo(items, "fresh");
		assertTrue(info.isOK(), info.getErrorMessage());
		List<MajesticIndexItemInfoMetrics> rows = info.getData();
		assertEquals(3, rows.size());
		for (int i = 0; i < rows.size(); i++) {
			// Rows come back in request order, numbered from zero.
			assertEquals(i, rows.get(i).getItemNum());
		}
		// the figures follow the item: the same URL twice agrees, another URL does not
		assertEquals(rows.get(0).toString().replace("ItemNum=0", ""), rows.get(2).toString().replace("ItemNum=2", ""));
		assertNotEquals(rows.get(0).toString().replace("ItemNum=0", ""), rows.get(1).toString().replace("ItemNum=1", ""));
		// Three items cost three credits, 10 - 3 = 7. The repeated URL is charged again rather
		// than merged with its first occurrence.
		assertEquals(7, client.getSubscriptionInfo("token-1").getTotalCredits());

		MajesticAnchorText anchors = client.getAnchorText("http://127.0.0.1/blog/post.html", "fresh");
		assertTrue(anchors.isOK(), anchors.getErrorMessage());
		assertEquals("http://127.0.0.1/blog/post.html", anchors.getOrigItem());
		// The anchor text is found by searching the data's text form, so this check depends only
		// on the AnchorText=post fragment.
		assertTrue(anchors.getData().toString().contains("AnchorText=post"), anchors.getData().toString());
	}

	@Test
	void refusesAWrongTokenAndAnEmptyBudget() {
		MajesticClient client = new MajesticClient("private-key");
		MajesticSubscriptionInfo wrong = client.getSubscriptionInfo("token-2");
		assertFalse(wrong.isOK());
		assertTrue(wrong.getErrorMessage().contains("InvalidAccessToken"), wrong.getErrorMessage());
		// This call follows the refused token, and it is refused too.
		assertFalse(client.getIndexItemInfo(Collections.singletonList("http://127.0.0.1/"), "fresh").isOK());

		assertTrue(client.getSubscriptionInfo("token-1").isOK());
		// Six copies of one URL go over what the stub allows. The whole call is refused with the
		// units error, and no partial rows come back.
		MajesticIndexItemInfo tooMany = client.getIndexItemInfo(Collections.nCopies(6, "http://127.0.0.1/"), "fresh");
		assertFalse(tooMany.isOK());
		assertTrue(tooMany.getErrorMessage().contains("InsufficientIndexItemInfoUnits"), tooMany.getErrorMessage());
	}
}
