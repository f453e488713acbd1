package uk.co.mivotor.seospider.structured.data.validation.constraints;

import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.Resource;
import org.apache.jena.rdf.model.Statement;
import org.topbraid.jenax.util.JenaUtil;
import org.topbraid.shacl.vocabulary.SH;

import uk.co.mivotor.seospider.structured.data.validation.issue.MaxLengthIssue;
import uk.co.mivotor.seospider.structured.data.validation.issue.ValidationIssue;

/**
 * Reports each max-length result as a MaxLengthIssue carrying the limit read from the source
 * shape's sh:maxLength. Unlike the class and datatype handlers, it never returns null.
 */
public class MaxLengthConstraintHandler extends ConstraintHandler {

  @Override
  public ValidationIssue createIssue(Model shapesGraph, Model dataGraph,
      Model resultsGraph, Resource resultNode, boolean isCaseSensitive) {
    MaxLengthIssue issue;
    Resource sourceShape = JenaUtil.getProperty(resultNode, SH.sourceShape).asResource();
    Statement statement = shapesGraph.getProperty(sourceShape, SH.maxLength);
    // The limit must be an integer literal, because getInt throws for any other value.
    int value = statement.getObject().asLiteral().getInt();
    issue = new MaxLengthIssue(
        getFeature(shapesGraph, resultNode),
        describeFocusNode(dataGraph, resultNode),
        getPaths(dataGraph, resultsGraph, resultNode, isCaseSensitive),
        value,
        getSeverity(resultNode));

    return issue;
  }

}
