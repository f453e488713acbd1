/*
 * Classifies a SHACL result by its paths. A result whose paths include the deprecated marker
 * becomes a DeprecatedIssue, one that includes the feature marker becomes a FeatureIssue, and
 * anything else becomes a GenericIssue carrying the result's severity. Paths, feature and focus
 * description are computed once and shared by all three attempts.
 */
package uk.co.mivotor.seospider.structured.data.validation.constraints;

import java.util.List;

import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.Resource;

import uk.co.mivotor.seospider.structured.data.validation.StructuredDataValidationFeature;
import uk.co.mivotor.seospider.structured.data.validation.issue.DeprecatedIssue;
import uk.co.mivotor.seospider.structured.data.validation.issue.FeatureIssue;
import uk.co.mivotor.seospider.structured.data.validation.issue.GenericIssue;
import uk.co.mivotor.seospider.structured.data.validation.issue.ValidationIssue;

class FeatureFlagValidator extends ConstraintHandler {

	/**
	 * Create the {@link ValidationIssue} instance.
	 *
	 * @param shaclModel         SHACL shapes model
	 * @param ontologyModel      the ontology model
	 * @param dataModel          the data model
	 * @param constraintResource the validation result resource
	 * @param useWrappedSchema   are we currently in wrapped schema mode
	 * @return the issue
	 */
	@Override
	public ValidationIssue createIssue(Model shaclModel, Model ontologyModel, Model dataModel, Resource constraintResource, boolean useWrappedSchema) {

		// Uses the three-argument getPaths, which reads the shapes model, unlike the other
		// handlers here, which resolve paths against the ontology model.
		List<String> paths = getPaths(shaclModel, dataModel, constraintResource);
		StructuredDataValidationFeature feature = getFeature(shaclModel, constraintResource);
		String focusNodeDescription = describeFocusNode(ontologyModel, constraintResource);


		// The order sets precedence: when the paths carry both markers, the deprecated check runs
		// first and wins, and each helper returns null to pass control on.
		ValidationIssue issue = createDeprecatedIssue(feature, focusNodeDescription, paths);
		if (issue == null)
			issue = createFeatureIssue(feature, focusNodeDescription, paths);
		if (issue == null)
			issue = new GenericIssue(feature, focusNodeDescription, paths, getSeverity(constraintResource));
		return issue;

	}

	private ValidationIssue createFeatureIssue(StructuredDataValidationFeature feature, String focusNodeDescription, List<String> paths) {

		// A path must equal the marker text in full, ignoring case, so a partial or prefixed path
		// does not match and an empty path list never matches.
		if (paths.stream().anyMatch(path -> "http://www.sdtool.example/feature".equalsIgnoreCase(path)))
			return new FeatureIssue(feature, focusNodeDescription, paths);
		else
			return null;
	}

	private ValidationIssue createDeprecatedIssue(StructuredDataValidationFeature feature, String focusNodeDescription, List<String> paths) {

		if (paths.stream().anyMatch(path -> "http://www.sdtool.example/deprecated".equalsIgnoreCase(path)))
			return new DeprecatedIssue(feature, focusNodeDescription, paths);
		else
			return null;

	}

}
