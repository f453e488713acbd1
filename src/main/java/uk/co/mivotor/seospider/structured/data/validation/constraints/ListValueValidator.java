/*
 * Checks a result's value against the allowed values listed in its shape, producing an
 * AllowedValuesIssue only when none of them matches and returning null otherwise.
 */
package uk.co.mivotor.seospider.structured.data.validation.constraints;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.Resource;

import uk.co.mivotor.seospider.structured.data.validation.issue.AllowedValuesIssue;
import uk.co.mivotor.seospider.structured.data.validation.issue.ValidationIssue;
import uk.co.mivotor.seospider.structured.data.validation.util.ValueMatcher;

public class ListValueValidator extends ConstraintHandler {

	@Override
	public ValidationIssue createIssue(Model shaclModel, Model ontologyModel, Model dataModel, Resource constraintResource, boolean useWrappedSchema) {

		ValidationIssue result = null;
		List<String> allowedValues = collectListValues(shaclModel, constraintResource);

		// The value text is recomputed for each allowed value, and an empty allowed list never
		// matches, so an issue is always produced.
		boolean found = allowedValues.stream().anyMatch(value -> ValueMatcher.matches(value, getValueText(ontologyModel, constraintResource, true, useWrappedSchema), useWrappedSchema));

		if (!found) {
			// The issue lists the allowed values in the simplified form given by
			// ValueMatcher.toSimpleValue rather than as stored.
			List<String> simpleValues = allowedValues.stream().map(ValueMatcher::toSimpleValue).collect(Collectors.toList());
			result = new AllowedValuesIssue(getFeature(shaclModel, constraintResource), describeFocusNode(ontologyModel, constraintResource), getPaths(ontologyModel, dataModel, constraintResource, useWrappedSchema), simpleValues, getSeverity(constraintResource));
		}

		return result;
	}
}
