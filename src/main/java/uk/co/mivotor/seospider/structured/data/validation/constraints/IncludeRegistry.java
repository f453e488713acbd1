/*
 * Holds in-memory replacement text for five named include files, built once in create from
 * schema.org type label lists so those lists need not live in Turtle resources. lookup returns an
 * empty Optional for any unknown name.
 */
package uk.co.mivotor.seospider.structured.data.validation.constraints;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import uk.co.mivotor.seospider.structured.data.rdf.SchemaOrgTypes;

public class IncludeRegistry {

	private final Map<String, String> values;

	private IncludeRegistry() {
		values = new HashMap<>();
	}

	public static IncludeRegistry create() {
		// The constructor is private, so create is the only way to get a filled registry; a later
		// put with the same key would replace the earlier text.
		final var result = new IncludeRegistry();
		result.populate();
		return result;
	}

	public Optional<String> lookup(String filename) {
		return Optional.ofNullable(values.get(filename));
	}

	private void populate() {
		addArticleValues();
		addLocalBusinessValues();
		addFoodEstablishmentValues();
		addSoftwareAppValues();
		addCreativeWorkValues();
	}

	private void addArticleValues() {
		final String list = toSchemaList(SchemaOrgTypes.getArticleTypes());
		values.put("article_values_include.ttl", list);
	}

	private void addLocalBusinessValues() {
		final String list = toSchemaList(SchemaOrgTypes.getLocalBusinessTypes());
		values.put("local_business_values_include.ttl", list);
	}

	private void addFoodEstablishmentValues() {
		final String list = toSchemaList(SchemaOrgTypes.getFoodEstablishmentTypes());
		values.put("food_establishment_values_include.ttl", list);
	}

	private void addSoftwareAppValues() {
		final String list = toSchemaList(SchemaOrgTypes.getSoftwareApplicationTypes());
		values.put("software_app_values_include.ttl", list);
	}

	private void addCreativeWorkValues() {
		final String list = toSchemaList(SchemaOrgTypes.getCreativeWorkTypes());
		values.put("creative_work_values_include.ttl", list);
	}

	/**
	 * Prefixes each label and joins them with single spaces, so [Article, BlogPosting] becomes
	 * "schema:Article schema:BlogPosting" and an empty list gives an empty string.
	 */
	private String toSchemaList(List<String> typeLabels) {
		return typeLabels.stream()
				.map(label -> "schema:" + label)
				.collect(Collectors.joining(" "));
	}
}
