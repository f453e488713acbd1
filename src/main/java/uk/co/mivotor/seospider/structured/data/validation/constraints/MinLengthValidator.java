/*
 * Builds a MinLengthIssue for a result, reading the required minimum from the shape that produced
 * it.
 */
package uk.co.mivotor.seospider.structured.data.validation.constraints;

import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.Resource;
import org.topbraid.jenax.util.JenaUtil;
import org.topbraid.shacl.vocabulary.SH;

import uk.co.mivotor.seospider.structured.data.validation.issue.MinLengthIssue;
import uk.co.mivotor.seospider.structured.data.validation.issue.ValidationIssue;

public class MinLengthValidator extends ConstraintHandler {

	@Override
	public ValidationIssue createIssue(Model shaclModel, Model ontologyModel, Model dataModel, Resource constraintResource, boolean useWrappedSchema) {
		// Requires the result to have sh:sourceShape and that shape to carry an integer
		// sh:minLength in the shapes model; otherwise these chained calls throw a
		// NullPointerException.
		Resource featureStatement = JenaUtil.getProperty(constraintResource, SH.sourceShape).asResource();
		int minLength = shaclModel.getProperty(featureStatement, SH.minLength).getObject().asLiteral().getInt();
		return new MinLengthIssue(getFeature(shaclModel, constraintResource), describeFocusNode(ontologyModel, constraintResource), getPaths(ontologyModel, dataModel, constraintResource, useWrappedSchema), minLength, getSeverity(constraintResource));
	}
}
