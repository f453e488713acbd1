/*
 * Walks every sh:ValidationResult in a SHACL results graph and passes each to the
 * ConstraintHandler registered for its sh:sourceConstraintComponent URI. Handlers are created
 * once, in a static read-only map keyed by component URI, and the same instances serve every call.
 * A non-null issue is added to the report under a key taken from the result's blank value node or,
 * failing that, its focus node. Results with no handler are logged and skipped, and the class has
 * only static members behind a private constructor.
 */
package uk.co.mivotor.seospider.structured.data.validation.constraints;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.RDFNode;
import org.apache.jena.rdf.model.Resource;
import org.apache.jena.rdf.model.Statement;
import org.apache.jena.vocabulary.RDF;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.topbraid.jenax.util.JenaUtil;
import org.topbraid.shacl.vocabulary.SH;

import uk.co.mivotor.seospider.structured.data.rdf.RdfStructuredDataUtils;
import uk.co.mivotor.seospider.structured.data.validation.issue.ValidationIssue;

/**
 * Delegates SHACL validation result processing to handlers.
 */
public class ValidationResultProcessor {

  private static final Logger logger = LogManager.getLogger(ValidationResultProcessor.class);

  /**
   * Built once at class initialisation by createHandlers.
   */
  private static final Map<String, ConstraintHandler> handlers = createHandlers();

  private ValidationResultProcessor() {
  }

  public static void validate(Model shapesGraph, Model dataGraph,
      Model resultsGraph, ValidationReport report, boolean isCaseSensitive) {
    List<Statement> results =
        resultsGraph.listStatements(null, RDF.type, SH.ValidationResult).toList();

    for (Statement result : results) {
      Resource resultNode = result.getSubject();
      // sh:sourceConstraintComponent is assumed present; toString of a named resource gives its
      // URI, which is the map key.
      String constraintUri = JenaUtil
          .getProperty(resultNode, SH.sourceConstraintComponent).toString();
      ConstraintHandler handler = handlers.get(constraintUri);
      if (handler != null) {
        ValidationIssue issue = handler.createIssue(shapesGraph, dataGraph,
            resultsGraph, resultNode, isCaseSensitive);
        if (issue != null) {
          String key = getResultNodeText(resultNode);
          // A result whose key cannot be derived is dropped even though an issue was built.
          if (key != null) {
            report.add(key, issue);
          }
        }
      } else {
        logger.error("Unhandle Constraint: {}", constraintUri);
      }
    }
  }

  private static Map<String, ConstraintHandler> createHandlers() {
    Map<String, ConstraintHandler> handlers = new HashMap<>();
    handlers.put(SH.MinCountConstraintComponent.getURI(), new FeatureFlagValidator());
    handlers.put(SH.MaxCountConstraintComponent.getURI(), new MaxCountConstraintHandler());
    handlers.put(SH.OrConstraintComponent.getURI(), new ListValueValidator());
    handlers.put(SH.DatatypeConstraintComponent.getURI(), new DatatypeConstraintHandler());
    handlers.put(SH.MinLengthConstraintComponent.getURI(), new MinLengthValidator());
    handlers.put(SH.MaxLengthConstraintComponent.getURI(), new MaxLengthConstraintHandler());
    handlers.put(SH.ClassConstraintComponent.getURI(), new ClassConstraintHandler());
    handlers.put(SH.SPARQLConstraintComponent.getURI(), new ConstraintValidator());

    // sh:in is registered by its literal URI and uses its own ListValueValidator instance, the
    // same handler type as sh:or.
    handlers.put("http://www.w3.org/ns/shacl#InConstraintComponent", 
        new ListValueValidator());
    return Collections.unmodifiableMap(handlers);
  }

  /**
   * Only a blank sh:value qualifies; a literal or named value gives null.
   */
  private static Resource getValueNode(Resource resultNode) {
    Resource valueResource = null;
    RDFNode valueNode;
    if ((valueNode = JenaUtil.getProperty(resultNode, SH.value)) != null
        && valueNode.isResource() && !valueNode.isURIResource()) {
      valueResource = valueNode.asResource();
    }
    return valueResource;
  }

  private static Resource getFocusNode(Resource resultNode) {
    Resource focusResource = null;
    RDFNode focusNode;
    if ((focusNode = JenaUtil.getProperty(resultNode, SH.focusNode)) != null
        && focusNode.isResource()) {
      focusResource = focusNode.asResource();
    }

    return focusResource;
  }

  private static String getResultNodeText(Resource resultNode) {
    // prefer a blank value node, otherwise fall back to the focus node
    Resource value = getValueNode(resultNode);
    if (value == null) {
      value = getFocusNode(resultNode);
    }

    RdfStructuredDataUtils.getResourceKey(value);
    // When neither a value node nor a focus node exists, getResourceKey receives null, and its
    // result decides whether validate skips the result.
    return RdfStructuredDataUtils.getResourceKey(value);
  }
}
