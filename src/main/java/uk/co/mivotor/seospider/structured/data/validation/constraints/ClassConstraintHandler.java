/*
 * Turns one SHACL sh:class result into a ClassIssue, or into null when the result should not be
 * reported. createIssue reads the result's source shape and the class that shape requires from the
 * shapes graph. getValueType supplies the local name of the value's rdf:type from the data graph.
 * ValidatorRegistry then checks the pair a second time, and an issue is built from the shared
 * ConstraintHandler helpers only when it rejects it.
 */
package uk.co.mivotor.seospider.structured.data.validation.constraints;

import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.RDFNode;
import org.apache.jena.rdf.model.Resource;
import org.apache.jena.rdf.model.Statement;
import org.apache.jena.vocabulary.RDF;
import org.topbraid.jenax.util.JenaUtil;
import org.topbraid.shacl.vocabulary.SH;

import uk.co.mivotor.seospider.structured.data.validation.validators.ValidatorRegistry;
import uk.co.mivotor.seospider.structured.data.validation.issue.ClassIssue;
import uk.co.mivotor.seospider.structured.data.validation.issue.ValidationIssue;

/**
 * Handles sh:class constraint violations.
 */
public class ClassConstraintHandler extends ConstraintHandler {

  @Override
  public ValidationIssue createIssue(Model shapesGraph, Model dataGraph,
      Model resultsGraph, Resource resultNode, boolean isCaseSensitive) {
    String className;
    ClassIssue issue = null;

    // The result node must carry sh:sourceShape, because asResource is called with no null check.
    Resource sourceShape = JenaUtil.getProperty(resultNode, SH.sourceShape).asResource();
    className = getValueType(dataGraph, resultNode, isCaseSensitive);

    // The shape must declare sh:class as a named resource. Its full URI is compared by
    // ValidatorRegistry against the short type name from getValueType.
    String requiredClass = shapesGraph.getProperty(sourceShape, SH.class_)
        .getObject().asResource().getURI();
    if (!ValidatorRegistry.validate(requiredClass, className, isCaseSensitive)) {
      String schemaUrl = ValidatorRegistry.resolveSchemaUrl(requiredClass);
      issue = new ClassIssue(
          getFeature(shapesGraph, resultNode),
          describeFocusNode(dataGraph, resultNode),
          getPaths(dataGraph, resultsGraph, resultNode, isCaseSensitive),
          schemaUrl,
          className,
          getSeverity(resultNode));
    }

    return issue;
  }

  /**
   * Returns the RDF type of the value node. If the resource is not defined with type information
   * Unknown is used.
   */
  private String getValueType(Model dataModel, Resource resultNode, boolean isCaseSensitive) {
    // "Unknown" is kept when sh:value is missing or is a literal, or when the value resource has
    // no rdf:type that is a resource.
    String value = "Unknown";
    RDFNode valueNode = JenaUtil.getProperty(resultNode, SH.value);
    if (valueNode != null && valueNode.isResource()) {
      Resource resource =
          resolveResource(dataModel, valueNode.asResource(), isCaseSensitive);
      // Only the first rdf:type statement returned is used, so a resource with several types is
      // reported under one of them.
      Statement statement = dataModel.getProperty(resource, RDF.type);
      if (statement != null && statement.getObject().isResource()) {
        value = statement.getObject().asResource().getLocalName();
      }
    }
    return value;
  }
}
