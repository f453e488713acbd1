/*
 * Base class for the per-constraint handlers that turn one SHACL validation result node into a
 * ValidationIssue. Subclasses implement createIssue and call the helpers here to read the result's
 * sh:sourceShape, sh:focusNode, sh:value, sh:resultPath and sh:resultSeverity. The helpers then
 * look these up in the shapes and data graphs. Many lookups compare URIs ignoring case, so a value
 * written with different capitalisation still maps to its declared form. RDF lists such as sh:or,
 * sh:in and sh:alternativePath are read into strings by the shared collectList walk, and the class
 * holds no instance state.
 */
package uk.co.mivotor.seospider.structured.data.validation.constraints;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.Property;
import org.apache.jena.rdf.model.RDFNode;
import org.apache.jena.rdf.model.Resource;
import org.apache.jena.rdf.model.ResourceFactory;
import org.apache.jena.rdf.model.Statement;
import org.apache.jena.rdf.model.StmtIterator;
import org.apache.jena.vocabulary.RDF;
import org.topbraid.jenax.util.JenaUtil;
import org.topbraid.shacl.vocabulary.SH;

import uk.co.mivotor.seospider.structured.data.rdf.RdfStructuredDataUtils;
import uk.co.mivotor.seospider.structured.data.validation.StructuredDataValidationFeature;
import uk.co.mivotor.seospider.structured.data.validation.issue.StructuredDataIssueSeverity;
import uk.co.mivotor.seospider.structured.data.validation.issue.ValidationIssue;

/**
 * Extracts SHACL validation results from the shape model.
 */
public abstract class ConstraintHandler {
  /**
   * Property attached to a shape, or to a resource above it, that names the feature an issue
   * belongs to; resolveFeature searches for it.
   */
  private static final Property GOOGLE_FEATURE =
      ResourceFactory.createProperty("http://www.mivotor.co.uk/GoogleFeature");

  /**
   * A null return means the handler has decided the result is not to be reported, and
   * ValidationResultProcessor then skips it.
   */
  abstract ValidationIssue createIssue(Model shapesGraph, Model dataGraph,
      Model resultsGraph, Resource resultNode, boolean isCaseSensitive);

  /**
   * Returns the URI of a predicate whose object is the given resource, or "" when there is none.
   * For a named resource it scans every statement and returns at the first object URI that matches
   * ignoring case. For a blank node the loop has no break, so the last matching statement wins.
   */
  private String findPredicateOf(Model model, Resource resourceNode) {
    String predicate = "";
    if (!resourceNode.isAnon()) {
      for (Statement statement : model.listStatements().toList()) {
        RDFNode object = statement.getObject();
        if (object.isResource() && !object.asResource().isAnon()
            && object.asResource().getURI().equalsIgnoreCase(resourceNode.getURI())) {
          return statement.getPredicate().getURI();
        }
      }
    } else {
      // A blank node can only match by identity, so a direct lookup with the node as object is
      // used instead of a full scan.
      List<Statement> predicates = model.listStatements(null, null, resourceNode).toList();
      for (Statement statement : predicates) {
        predicate = statement.getPredicate().getURI();
      }
    }
    return predicate;
  }

  /**
   * Describes the focus node by the local name of its RDF type or, if it has none, by the
   * predicate that refers to it.
   */
  String describeFocusNode(Model resultsGraph, Resource resultNode) {
    // Stays "" when the result has no focus node or the focus node is a literal.
    String name = "";
    Resource resourceNode;
    RDFNode focusNode = JenaUtil.getProperty(resultNode, SH.focusNode);
    if (focusNode != null && focusNode.isResource()) {
      resourceNode = focusNode.asResource();
      // Example: a focus node typed schema:Product gives "Product", while an untyped blank node
      // reached through an offers property gives that predicate's full URI.
      Statement focusType = resultsGraph.getProperty(resourceNode, RDF.type);
      if (focusType != null && focusType.getObject().isResource()) {
        name = focusType.getObject().asResource().getLocalName();
      } else {
        name = findPredicateOf(resultsGraph, resourceNode);
      }
    }

    return name;
  }

  /**
   * Finds the GoogleFeature statement for the result's source shape then maps it to a {@link
   * StructuredDataValidationFeature} .
   */
  StructuredDataValidationFeature getFeature(Model model, Resource resultNode) {
    // sh:sourceShape is assumed present on the result node.
    return resolveFeature(model, JenaUtil.getProperty(resultNode, SH.sourceShape).asResource());
  }

  /**
   * Returns the property paths of the issue.
   *
   * Some shapes use an alternative path, identified by a resultPath property containing a
   * blank node.
   */
  static List<String> getPaths(Model shapes, Model results, Resource resultNode,
      boolean isCaseSensitive) {
    // Each path is matched against the predicates actually used on the focus node, so the returned
    // URI takes the capitalisation found in the model passed as shapes.
    return resolvePaths(shapes, getResultPaths(results, resultNode), resultNode, isCaseSensitive);
  }

  /**
   * Returns the property paths of the issue.
   *
   * Some shapes use an alternative path, identified by a resultPath property containing a
   * blank node.
   */
  static List<String> getPaths(Model shapes, Model results, Resource resultNode) {
    // This variant resolves each path against sh:path objects and rdf:first list items anywhere in
    // the shapes model. A path with no match is kept as given.
    return resolveAll(shapes, getResultPaths(results, resultNode));
  }

  /**
   * Gathers the allowed alternatives of the source shape: entries of its sh:or list first, then
   * those of its sh:in list, each read by readListItem. An empty result means the shape has
   * neither list, or no entry could be described.
   */
  List<String> collectListValues(Model shapesModel, Resource resultNode) {
    List<String> values = new ArrayList<>();
    Resource sourceShape = JenaUtil.getProperty(resultNode, SH.sourceShape).asResource();
    addValues(shapesModel, sourceShape, SH.or, values);
    addValues(shapesModel, sourceShape, SH.in, values);
    return values;
  }

  /**
   * Returns the sh:message of the source constraint. If we cannot get a message from the
   * constraint we return the shacl engine generated value.
   */
  String getMessage(Model shapesModel, Resource resultNode, boolean isMinCount) {
    // For min-count results the shape's own message is skipped, so the engine's sh:resultMessage
    // is always used.
    String message = null;
    if (!isMinCount) {
      message = getSourceConstraintMessage(shapesModel, resultNode);
    }

    if (message == null) {
      // sh:resultMessage is assumed present here. toString on a Jena literal can include its
      // language tag or datatype.
      message = JenaUtil.getProperty(resultNode, SH.resultMessage).toString();
    }

    return message;
  }

  /**
   * Renders sh:value for display. A literal goes through literalToString. A named resource the
   * model does not know is shown as its URI; otherwise the value is the local name of its
   * rdf:type, or "" when it has none. With isMaxCount false no resource counts as known, so every
   * named value is shown as its URI.
   */
  String getValueText(Model model, Resource resultNode, boolean isMaxCount,
      boolean isCaseSensitive) {
    String value = "";
    RDFNode valueNode;
    Resource resourceNode;
    if ((valueNode = JenaUtil.getProperty(resultNode, SH.value)) != null) {
      if (valueNode.isLiteral()) {
        value = RdfStructuredDataUtils.literalToString(valueNode.asLiteral());
      } else {
        resourceNode =
            resolveResource(model, valueNode.asResource(), isCaseSensitive);
        // The printed URI is the one written in the result, not the case-resolved match.
        if (resourceNode.isURIResource() && !isKnownResource(model, resourceNode, isMaxCount)) {
          value = valueNode.asResource().getURI();
        } else {
          Statement typeStatement =
              model.getProperty(resourceNode, RDF.type);
          if (typeStatement != null) {
            // The rdf:type object must be a resource, because asResource is called unchecked.
            value = typeStatement.getObject().asResource()
                .getLocalName();
          }
        }
      }
    }
    return value;
  }

  /**
   * Only sh:Violation maps to ERROR; any other severity, including sh:Info, becomes WARNING.
   * sh:resultSeverity is assumed present.
   */
  StructuredDataIssueSeverity getSeverity(Resource resultNode) {
    RDFNode severity = JenaUtil.getProperty(resultNode, SH.resultSeverity);
    return severity.equals(SH.Violation) ? StructuredDataIssueSeverity.ERROR
        : StructuredDataIssueSeverity.WARNING;
  }

  /**
   * A named sh:resultPath gives one entry. A blank one is expected to hold sh:alternativePath
   * pointing at an RDF list, and every readable item of that list is added. A literal path, a
   * blank path without an alternative, or no path at all gives an empty list.
   */
  private static List<String> getResultPaths(Model results, Resource resultNode) {
    List<String> paths = new ArrayList<>();
    RDFNode resultPath = JenaUtil.getProperty(resultNode, SH.resultPath);
    if (resultPath != null && resultPath.isResource()) {
      Resource resultPathObject = resultPath.asResource();
      if (resultPathObject.isURIResource()) {
        paths.add(resultPathObject.toString());
      } else {
        Statement statement =
            results.getProperty(resultPathObject, SH.alternativePath);
        Resource alternate = statement == null ? null : statement.getObject().asResource();
        if (alternate != null) {
          collectList(results, alternate, paths);
        }
      }
    }
    return paths;
  }

  /**
   * A resource counts as known only when handling max count and when it is the subject of at least
   * one statement in the model.
   */
  private boolean isKnownResource(Model dataModel, Resource resourceNode, boolean isMaxCount) {
    return isMaxCount && dataModel.contains(resourceNode, null);
  }

  /**
   * Takes the first sh:message listed, whose object must be a literal. When there are several
   * language variants, the one returned depends on the model's iteration order.
   */
  private static String findMessageLiteral(Model shapes, Resource node) {
    StmtIterator stmtIterator = shapes.listStatements(node, SH.message, (RDFNode) null);
    return stmtIterator.hasNext() ? stmtIterator.next().getObject().asLiteral().getLexicalForm()
        : null;
  }

  /**
   * Returns null when the result has no resource sh:sourceConstraint or that constraint has no
   * sh:message, which lets getMessage fall back to the engine text.
   */
  private static String getSourceConstraintMessage(Model shapesModel, Resource results) {
    RDFNode node = JenaUtil.getProperty(results, SH.sourceConstraint);
    return node != null && node.isResource() ? findMessageLiteral(shapesModel, node.asResource())
        : null;
  }

  /**
   * Unless matching is case sensitive, finds a named resource in the model whose URI matches
   * ignoring case.
   */
  protected static Resource resolveResource(
      Model dataModel, Resource resource, boolean isCaseSensitive) {
    // With case-insensitive matching, a named resource is replaced by the first subject whose URI
    // equals it ignoring case, so a value ending "product" resolves to a subject ending "Product".
    // The input is returned when no subject matches, and always for blank nodes or case-sensitive
    // mode.
    if (!resource.isAnon() && !isCaseSensitive) {
      return dataModel.listResourcesWithProperty(null).toList().stream().filter((n) -> {
            return !n.isAnon();
          }).filter((n) -> {
            return resource.getURI().equalsIgnoreCase(n.getURI());
          }).findFirst()
              .orElse(resource);
    }
    return resource;
  }

  private static List<String> resolvePaths(Model shapesModel,
      List<String> paths, Resource resultNode, boolean isCaseSensitive) {
    List<String> resolved = new ArrayList<>();
    RDFNode focusNode;
    Resource focusResource;
    if ((focusNode = JenaUtil.getProperty(resultNode, SH.focusNode)) != null
        && focusNode.isResource()) {
      focusResource = focusNode.asResource();
      focusResource = resolveResource(shapesModel, focusResource, isCaseSensitive);

      // Each path takes the first focus-node predicate equal to it ignoring case, and an unmatched
      // path is kept as given. The output therefore has the same length and order as the input.
      for (String path : paths) {
        String resolvedPath = path;
        List<Statement> result = shapesModel.listStatements(focusResource, null,
            (RDFNode) null).toList();
        for (Statement statement : result) {
          String resolvedUri = statement.getPredicate().getURI();
          if (resolvedUri.equalsIgnoreCase(path)) {
            resolvedPath = resolvedUri;
            break;
          }
        }
        resolved.add(resolvedPath);
      }
    } else {
      // Without a resource focus node the input list itself is returned, not a new list.
      resolved = paths;
    }

    return resolved;
  }

  /**
   * Returns the first named object of the property whose URI equals key ignoring case, or null
   * when there is none.
   */
  private static String findMatchingUri(Model model, Property property, String key) {
    for (Statement statement : model.listStatements(null, property, (RDFNode) null).toList()) {
      RDFNode object = statement.getObject();
      if (object.isURIResource()) {
        String uri = object.asResource().getURI();
        if (uri.equalsIgnoreCase(key)) {
          return uri;
        }
      }
    }
    return null;
  }

  private static String resolvePath(Model model, String path) {
    // sh:path objects are tried before rdf:first items; the latter cover paths that appear only
    // inside lists such as sh:alternativePath.
    String resolved = findMatchingUri(model, SH.path, path);
    if (resolved == null) {
      resolved = findMatchingUri(model, RDF.first, path);
    }

    return resolved == null ? path : resolved;
  }

  private static List<String> resolveAll(Model shapesGraph, List<String> paths) {
    return paths.stream()
        .map(path -> resolvePath(shapesGraph, path))
        .collect(Collectors.toList());
  }

  /**
   * A GoogleFeature subject matches the shape by blank-node id or by URI ignoring case, and the
   * first match found wins.
   */
  private Statement findFeatureStatement(Model graph, Resource shape) {
    for (Resource resource : graph.listResourcesWithProperty(GOOGLE_FEATURE).toList()) {
      if (sameBlankNode(shape, resource) || sameUri(shape, resource)) {
        return graph.getProperty(resource, GOOGLE_FEATURE);
      }
    }

    return null;
  }

  private boolean sameUri(Resource shape, Resource resource) {
    return resource.isURIResource() && shape.isURIResource() && resource.getURI()
        .equalsIgnoreCase(shape.getURI());
  }

  private boolean sameBlankNode(Resource shape, Resource resource) {
    return resource.isAnon() && shape.isAnon() && resource.getId().equals(shape.getId());
  }

  private StructuredDataValidationFeature resolveFeature(Model model, Resource shape) {
    return resolveFeature(model, shape, new HashSet<>());
  }

  private StructuredDataValidationFeature resolveFeature(Model model, Resource shape,
      Set<Resource> visited) {
    StructuredDataValidationFeature feature = StructuredDataValidationFeature.NONE;
    // The visited set stops the upward walk from looping when shapes refer to each other in a
    // cycle; a shape seen a second time yields NONE.
    if (!visited.add(shape)) {
      return feature;
    }
    Statement statement = findFeatureStatement(model, shape);
    if (statement == null) {
      // walk up to the resources that refer to this shape
      for (Statement parent : model.listStatements(null, null, shape).toList()) {
        feature = resolveFeature(model, parent.getSubject(), visited);
        if (!feature.equals(StructuredDataValidationFeature.NONE)) {
          return feature;
        }
      }
    } else {
      // The object is passed to fromString through toString, so a literal may carry its datatype
      // or language text.
      feature = StructuredDataValidationFeature.fromString(statement.getObject().toString());
    }
    return feature;
  }

  /**
   * Despite its name, resultNode receives a shape here. A null shape or a missing constraint adds
   * nothing, and the constraint's object must be a resource that heads an RDF list.
   */
  @SuppressWarnings("checkstyle:FinalParameters")
  private void addValues(Model model, Resource resultNode, Property constraint,
      List<String> list) {
    Statement statement;
    if (resultNode != null
        && ((statement = model.getProperty(resultNode, constraint)) != null)) {
      collectList(model, statement.getObject().asResource(), list);
    }
  }

  /**
   * Keeps a non-empty key, otherwise fills it from the property's object. Chained calls therefore
   * return the first source that succeeds.
   */
  private static String orPropertyValue(@SuppressWarnings("checkstyle:FinalParameters") String key,
      @SuppressWarnings("checkstyle:FinalParameters") Resource resource,
      @SuppressWarnings("checkstyle:FinalParameters") Model model,
      @SuppressWarnings("checkstyle:FinalParameters") Property property) {
    if (key == null || key.isEmpty()) {
      Statement statement = model.getProperty(resource, property);
      if (statement != null) {
        key = statement.getObject().toString();
      }
    }
    return key;
  }

  private static String orLengthValue(@SuppressWarnings("checkstyle:FinalParameters") String key,
      @SuppressWarnings("checkstyle:FinalParameters") Resource resource,
      @SuppressWarnings("checkstyle:FinalParameters") Model model) {
    // Only a fixed length becomes the key: sh:minLength 2 with sh:maxLength 2 gives "2", while
    // differing or missing bounds leave key unchanged.
    if (key == null || key.isEmpty()) {
      Statement min = model.getProperty(resource, SH.minLength);
      Statement max = model.getProperty(resource, SH.maxLength);
      if (min != null && max != null) {
        String minString = RdfStructuredDataUtils.stripDatatype(min.getObject().toString());
        String maxString = RdfStructuredDataUtils.stripDatatype(max.getObject().toString());
        if (minString.equals(maxString)) {
          key = minString;
        }
      }
    }

    return key;
  }

  /**
   * Literal and named items are rendered by toString. A blank item, such as a nested shape inside
   * sh:or, is described by its sh:class, else its sh:datatype, else its fixed length. Returns null
   * when none applies or the node has no rdf:first.
   */
  private static String readListItem(Model model, Resource node) {
    String value = null;
    Statement statement = model.getProperty(node, RDF.first);
    if (statement != null) {
      RDFNode object = statement.getObject();
      if (object.isLiteral() || object.isURIResource()) {
        value = statement.getObject().toString();
      } else {
        Resource resource;
        if (object.isResource()) {
          resource = object.asResource();
          value = orPropertyValue(value, resource, model, SH.class_);
          value = orPropertyValue(value, resource, model, SH.datatype);
          value = orLengthValue(value, resource, model);
        }
      }
    }
    return value;
  }

  /**
   * Walks the RDF list by recursion on rdf:rest, skipping items that read as null, so recursion
   * depth equals list length. The walk ends at a node without rdf:rest, such as rdf:nil, which
   * also has no rdf:first and adds nothing.
   */
  private static void collectList(Model model, Resource resource, List<String> values) {
    String value = readListItem(model, resource);
    if (value != null) {
      values.add(value);
    }
    Statement statement = model.getProperty(resource, RDF.rest);
    if (statement != null && statement.getObject().isResource()) {
      collectList(model, statement.getObject().asResource(), values);
    }
  }
}
