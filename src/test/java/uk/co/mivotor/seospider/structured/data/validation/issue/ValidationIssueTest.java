/*
 * Checks how structured data validation issues compare, sort and pick their link: equal issues
 * collapse in a HashSet, severity orders a list, and a ClassIssue chooses the address it reports.
 * The issues that take a feature are all built for the same feature, the Product type and the
 * property path NAME.
 */
package uk.co.mivotor.seospider.structured.data.validation.issue;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import uk.co.mivotor.seospider.structured.data.validation.StructuredDataValidationFeature;

class ValidationIssueTest {

	/**
	 * A one-element property path shared by those issues.
	 */
	private static final List<String> NAME = Arrays.asList("http://schema.org/name");

	@Test
	void sameIssueOnTwoPagesCountsOnceButDifferentMessagesDoNot() {
		Set<ValidationIssue> group = new HashSet<>();
		group.add(new MaxLengthIssue(StructuredDataValidationFeature.GOOGLE_PRODUCT, "Product", NAME, 150, StructuredDataIssueSeverity.WARNING));
		group.add(new MaxLengthIssue(StructuredDataValidationFeature.GOOGLE_PRODUCT, "Product", NAME, 150, StructuredDataIssueSeverity.WARNING));
		// Same feature, type, path and severity as the first two, but a limit of 100 instead of
		// 150, so it is a separate issue and the set holds 2.
		group.add(new MaxLengthIssue(StructuredDataValidationFeature.GOOGLE_PRODUCT, "Product", NAME, 100, StructuredDataIssueSeverity.WARNING));
		assertEquals(2, group.size());
	}

	@Test
	void featureMarkersHaveNoValuesAndSortAfterErrorsAndWarnings() {
		FeatureIssue marker = new FeatureIssue(StructuredDataValidationFeature.GOOGLE_PRODUCT, "Product", NAME);
		ConstraintIssue warning = new ConstraintIssue(StructuredDataValidationFeature.GOOGLE_PRODUCT, "Product", NAME, "Missing review", StructuredDataIssueSeverity.WARNING);
		// ParseErrorIssue takes only a message, with no feature, type or path.
		ParseErrorIssue error = new ParseErrorIssue("Unexpected token");

		assertTrue(marker.hasNoValues());
		assertFalse(warning.hasNoValues());
		assertTrue(error.isError());
		assertTrue(marker.isNotice());

		List<ValidationIssue> issues = new ArrayList<>(Arrays.asList(marker, warning, error));
		// Sorting by the natural order of getSeverity puts the error first, then the warning, then
		// the feature marker.
		issues.sort(Comparator.comparing(ValidationIssue::getSeverity));
		assertEquals(Arrays.asList(error, warning, marker), issues);
	}

	@Test
	void classIssueLinksToTheSchemaPageElseTheFeaturePage() {
		ClassIssue withSchema = new ClassIssue(StructuredDataValidationFeature.GOOGLE_PRODUCT, "Product", NAME, "https://schema.org/Offer", "Place", StructuredDataIssueSeverity.ERROR);
		ClassIssue withoutSchema = new ClassIssue(StructuredDataValidationFeature.GOOGLE_PRODUCT, "Product", NAME, null, "Place", StructuredDataIssueSeverity.ERROR);
		// getFeatureCode returns the schema address when one was given.
		assertEquals("https://schema.org/Offer", withSchema.getFeatureCode());
		// With a null schema address it falls back to the feature's own URL.
		assertEquals(StructuredDataValidationFeature.GOOGLE_PRODUCT.getUrl(), withoutSchema.getFeatureCode());
	}
}
