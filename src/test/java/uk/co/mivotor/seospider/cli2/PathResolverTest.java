/*
 * Checks that the two name resolvers turn a bulk-export or report name into the list of menu
 * labels leading to it. A prefix before a colon picks the top menu and the rest picks the item,
 * and a bare name is looked up on its own.
 */
package uk.co.mivotor.seospider.cli2;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class PathResolverTest {

	@Test
	void bulkExportNamesResolveToMenuPaths() {
		TabPathResolver resolver = new TabPathResolver();
		assertEquals(List.of("Links", "All Inlinks"), resolver.resolvePath("All Inlinks"));
		// The "Custom" prefix resolves to the "Custom Search" menu, so a prefix need not match the
		// menu label exactly.
		assertEquals(List.of("Custom Search", "Filter 1"), resolver.resolvePath("Custom:Filter 1"));
		assertEquals(List.of("Response Codes", "Client Error (4xx) Inlinks"), resolver.resolvePath("Response Codes:Client Error (4xx) Inlinks"));
	}

	@Test
	void reportNamesResolveToMenuPaths() {
		ReportPathResolver resolver = new ReportPathResolver();
		assertEquals(List.of("Redirects", "Redirect & Canonical Chains"), resolver.resolvePath("Redirect & Canonical Chains"));
		// The item label comes back as "Missing Return Links" although the name asked for says
		// "Missing Confirmation Links", so the resolver maps names and does not just split them.
		assertEquals(List.of("Hreflang", "Missing Return Links"), resolver.resolvePath("Hreflang:Missing Confirmation Links"));
		assertEquals(List.of("Crawl Overview"), resolver.resolvePath("Crawl Overview"));
	}
}
