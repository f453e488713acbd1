/*
 * Turns one SHACL validation result into a ConstraintIssue whose feature, focus-node text, paths
 * and message come from inherited ConstraintHandler helpers. Its severity comes from the
 * sh:severity declared on the result's source constraint in the shapes model when there is one,
 * and from the result resource itself otherwise.
 */
package uk.co.mivotor.seospider.structured.data.validation.constraints;

import java.util.List;

import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.RDFNode;
import org.apache.jena.rdf.model.Resource;
import org.apache.jena.rdf.model.Statement;
import org.topbraid.jenax.util.JenaUtil;
import org.topbraid.shacl.vocabulary.SH;

import uk.co.mivotor.seospider.structured.data.validation.issue.StructuredDataIssueSeverity;
import uk.co.mivotor.seospider.structured.data.validation.issue.ConstraintIssue;
import uk.co.mivotor.seospider.structured.data.validation.issue.ValidationIssue;

public class ConstraintValidator extends ConstraintHandler {

	/**
	 * Create the {@link ValidationIssue} instance.
	 * @param shaclModel SHACL shapes model
	 * @param ontologyModel the ontology model
	 * @param dataModel the data model
	 * @param constraintResource the validation result resource
	 * @param useWrappedSchema are we currently in wrapped schema mode
	 * @return the issue
	 */
	@Override
	public ValidationIssue createIssue(Model shaclModel, Model ontologyModel, Model dataModel, Resource constraintResource, boolean useWrappedSchema) {
		// Paths are resolved against the ontology and data models, and both paths and message
		// honour the wrapped-schema flag, while feature and message are read from the shapes
		// model.
		return new ConstraintIssue(getFeature(shaclModel, constraintResource), describeFocusNode(ontologyModel, constraintResource), getPaths(ontologyModel, dataModel, constraintResource, useWrappedSchema), getMessage(shaclModel, constraintResource, useWrappedSchema), findPredicateOf(shaclModel, constraintResource));
	}

	private StructuredDataIssueSeverity findPredicateOf(Model shaclModel, Resource constraintResource) {

		StructuredDataIssueSeverity severity = null;

		RDFNode node = JenaUtil.getProperty(constraintResource, SH.sourceConstraint);
		if (node != null && node.isResource()) {
			List<Statement> statements = shaclModel.listStatements(node.asResource(), SH.severity, (RDFNode) null).toList();
			if (!statements.isEmpty()) {
				// Only the first sh:severity statement is read; sh:Violation maps to ERROR and any
				// other value, such as sh:Warning or sh:Info, maps to WARNING.
				severity = statements.get(0).getObject().asResource().equals(SH.Violation) ? StructuredDataIssueSeverity.ERROR : StructuredDataIssueSeverity.WARNING;
			}
		}

		// With no resource-valued sh:sourceConstraint, or no sh:severity on it, severity stays
		// null and the result's own severity is used.
		return severity == null ? getSeverity(constraintResource) : severity;
	}
}
