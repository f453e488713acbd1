package uk.co.mivotor.seospider.structured.data.validation.constraints;

import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.Resource;

import uk.co.mivotor.seospider.structured.data.validation.issue.MaxCountIssue;
import uk.co.mivotor.seospider.structured.data.validation.issue.ValidationIssue;

/**
 * Wraps each max-count result in a MaxCountIssue, with no second check and no value text. Paths
 * come from the shapes-graph variant of getPaths, which matches against sh:path and list items
 * rather than the focus node's predicates.
 */
public class MaxCountConstraintHandler extends ConstraintHandler {

  @Override
  public ValidationIssue createIssue(Model shapesGraph, Model dataGraph,
                           Model resultsGraph, Resource resultNode, boolean isCaseSensitive) {
    return new MaxCountIssue(
        getFeature(shapesGraph, resultNode),
        describeFocusNode(dataGraph, resultNode),
        getPaths(shapesGraph, resultsGraph, resultNode),
        getSeverity(resultNode));
  }

}
