package uk.co.mivotor.seospider.structured.data.validation.constraints;

import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.Resource;
import org.apache.jena.rdf.model.Statement;
import org.topbraid.jenax.util.JenaUtil;
import org.topbraid.shacl.vocabulary.SH;

import uk.co.mivotor.seospider.structured.data.validation.validators.ValidatorRegistry;
import uk.co.mivotor.seospider.structured.data.validation.issue.DatatypeIssue;
import uk.co.mivotor.seospider.structured.data.validation.issue.ValidationIssue;

/**
 * Turns an sh:datatype result into a DatatypeIssue only when ValidatorRegistry also rejects the
 * rendered value for the required datatype URI; otherwise it returns null and the result goes
 * unreported. The issue carries the value text, the registry's description of the expected type
 * and its resolveSchemaUrl text.
 */
public class DatatypeConstraintHandler extends ConstraintHandler {

  @Override
  public ValidationIssue createIssue(Model shapesGraph, Model dataGraph,
      Model resultsGraph, Resource resultNode, boolean isCaseSensitive) {
    DatatypeIssue issue = null;
    Resource sourceShape = JenaUtil.getProperty(resultNode, SH.sourceShape).asResource();
    // The source shape must declare sh:datatype as a named resource.
    Statement statement = shapesGraph.getProperty(sourceShape, SH.datatype);
    String datatype = statement.getObject().asResource().getURI();
    // Passing false for isMaxCount means a named value resource is always shown as its URI.
    String value =
        getValueText(dataGraph, resultNode, false, isCaseSensitive);

    if (!ValidatorRegistry.validate(datatype, value, isCaseSensitive)) {
      String expected = ValidatorRegistry.describe(datatype);
      String schemaUrl = ValidatorRegistry.resolveSchemaUrl(datatype);
      issue = new DatatypeIssue(
          getFeature(shapesGraph, resultNode),
          describeFocusNode(dataGraph, resultNode),
          getPaths(dataGraph, resultsGraph, resultNode, isCaseSensitive),
          schemaUrl,
          value,
          expected,
          getSeverity(resultNode));
    }

    return issue;
  }
}
