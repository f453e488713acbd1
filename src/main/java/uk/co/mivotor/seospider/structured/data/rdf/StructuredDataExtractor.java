/*
 * Turns each N-Triples document of a page into a tree of typed nodes that carry validation issues.
 * extractAll builds one extractor per document. The constructor parses the triples and gives every
 * URI subject a schema.org identifier. extract optionally runs Google validation into
 * validationReport and then walks down from each root resource, recursing through object resources
 * and RDF lists; each typed node takes its subject's issues and hands any issue whose property
 * path names a child down to that child. After all documents are built, a single ProductCounter
 * visits them when Google validation is on.
 */
package uk.co.mivotor.seospider.structured.data.rdf;

import java.util.ArrayList;
import java.util.Comparator;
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
import org.apache.jena.vocabulary.RDF;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderStructuredDataConfig;

import uk.co.mivotor.seospider.structured.data.model.DataNode;
import uk.co.mivotor.seospider.structured.data.model.ParsedDocument;
import uk.co.mivotor.seospider.structured.data.model.TypedCompositeNode;
import uk.co.mivotor.seospider.structured.data.model.ValueNode;
import uk.co.mivotor.seospider.structured.data.traversal.ProductCounter;
import uk.co.mivotor.seospider.structured.data.traversal.ValidityChecker;
import uk.co.mivotor.seospider.structured.data.raw.NTriplesDocument;
import uk.co.mivotor.seospider.structured.data.raw.NTriplesDocumentFormat;
import uk.co.mivotor.seospider.structured.data.validation.constraints.GoogleValidator;
import uk.co.mivotor.seospider.structured.data.validation.constraints.ValidationReport;
import uk.co.mivotor.seospider.structured.data.validation.issue.ValidationIssue;

public class StructuredDataExtractor {
    private static final Logger logger = LogManager.getLogger(StructuredDataExtractor.class);
    /**
     * Shared by all instances; addIdentifiers uses it to record each subject's URI as a literal.
     */
    private static final Property identifierProperty = ResourceFactory.createProperty("http://schema.org/identifier");

    private final String sourceType;
    private final boolean isAmp;
    private final SpiderStructuredDataConfig config;
    private final Model model;
    /**
     * Starts empty and is replaced in extract only when Google validation is enabled. getIssues
     * reads it during the walk, so it has to be set before traversal starts.
     */
    private ValidationReport validationReport = new ValidationReport();

    StructuredDataExtractor(String sourceType, String rdfSource, boolean isAmp, SpiderStructuredDataConfig config) {
        this.sourceType = sourceType;
        this.isAmp = isAmp;
        this.config = config;
        // The identifier triples are added before validation and traversal, so both see them, and
        // they show up as ValueNode children of each URI subject.
        this.model = addIdentifiers(RdfStructuredDataUtils.parseNTriples(rdfSource));
    }

    /**
     * Documents are processed in input order, and each ParsedDocument keeps the format of its
     * source. An empty list gives an empty result, though post-processing still runs.
     */
    public static List<ParsedDocument> extractAll(List<NTriplesDocument> schemaDocs, boolean isAmp, SpiderStructuredDataConfig config) {
        List<ParsedDocument> documents = new ArrayList<>();

        for (NTriplesDocument schemaDoc : schemaDocs) {
            NTriplesDocumentFormat format = schemaDoc.getFormat();
            String sourceType = format.toString();
            String rdfSource = schemaDoc.getNTriples();

            List<DataNode> nodes = new StructuredDataExtractor(sourceType, rdfSource, isAmp, config).extract();
            documents.add(new ParsedDocument(format, nodes));
        }

        // Cross-document processing such as product counting
        applyPostProcessing(documents, config);

        return documents;
    }

    /** Extracts the typed nodes of this document, attaching validation issues, sorted by local part */
    List<DataNode> extract() {

        if (config.getGoogleValidation()) {
            // GOOGLE: collects a ValidationReport containing ALL validation issues in the page
            this.validationReport = GoogleValidator.validateGoogle(model, this.isAmp, config.getCaseSensitiveValidation());
        }

        List<TypedCompositeNode> nodes = new ArrayList<>();
        Set<String> seen = new HashSet<>();

        // listResourcesWithProperty(null) yields every subject, and toList takes a snapshot.
        // isRootResource picks which subjects start a tree; the root nodes take an empty namespace
        // and the source type string as their name.
        for (Resource root : this.model.listResourcesWithProperty(null).toList()) {
            if (RdfStructuredDataUtils.isRootResource(model, root)) {
                // One seen set serves all roots, but extractResource copies it, so the roots do
                // not block each other.
                nodes.addAll(extractResource("", sourceType, root, seen)); // RECURSIVE
            }
        }


        if (config.getSchemaDotOrgValidation()) {
            // Check node validity, if enabled in config
            applyOptionalFilter(nodes);
        }

        // Sorting by type local part produces a new list. The sort is stable, so nodes with the
        // same type keep their model order.
        return nodes.stream()
                .sorted(Comparator.comparing(TypedCompositeNode::getLocalPart))
                .collect(Collectors.toList());
    }

    private static void applyPostProcessing(List<ParsedDocument> documents, SpiderStructuredDataConfig config) {

        if (config.getGoogleValidation()) {
            // Count products across documents
            ProductCounter productCounter = new ProductCounter();
            // Runs once over all documents rather than per document, so the single counter sees
            // products from every section.
            documents.forEach(doc -> doc.accept(productCounter));
        }
    }

    /** Adds a schema.org identifier property holding its URI to every URI resource that has properties. */
    private static Model addIdentifiers(Model model) {

        model.listResourcesWithProperty(null)
                .toList()
                .stream()
                .filter(RDFNode::isURIResource)
                .forEach(uriResource -> {
                    uriResource.addProperty(identifierProperty, uriResource.getURI());
                });

        return model;
    }

    private void applyOptionalFilter(List<TypedCompositeNode> nodes) {
        boolean caseSensitive = config.getCaseSensitiveValidation();
        // The checker visits each top-level node; the list itself is not changed here.
        ValidityChecker validityChecker = new ValidityChecker(caseSensitive);

        // Apply the checker to all nodes
        nodes.forEach(node -> node.accept(validityChecker));
    }

    /** Converts a resource into typed nodes, following RDF lists.
     *  A resource already on the current path is skipped.
     */
    private List<TypedCompositeNode> extractResource(String namespace, String name, Resource resource, Set<String> visited) {
        List<TypedCompositeNode> nodes = new ArrayList<>();

        // Copying the set makes cycle detection work per path. A resource reached through two
        // sibling properties is extracted under each of them, while one that reappears on its own
        // ancestor chain is skipped with a warning.
        Set<String> localVisited = new HashSet<>(visited);

        if (localVisited.add(RdfStructuredDataUtils.getResourceKey(resource))) { // If we haven't visited this resource before
            String localName = name;
            String ns = namespace;

            // Type sources are tried in order: rdf:type, then the Open Graph type, then an RDF
            // list cell, and otherwise an untyped node. Only one rdf:type value is read even if
            // the resource has several.
            if (resource.hasProperty(RDF.type)) {
                logger.debug("Processing Resource with RDF Type property: {}{}", ns,localName);
                Resource type = resource.getProperty(RDF.type).getObject().asResource();
                localName = type.getLocalName();
                ns = type.getNameSpace();
                // The node takes the parent's property (namespace, name) as its name, and the
                // type's namespace and local name as its type.
                nodes.add(createTypedNode(namespace, name, ns, localName, resource, localVisited));
            } else if (resource.hasProperty(RdfStructuredDataUtils.OGP_TYPE)) {
                logger.debug("Processing Resource with Open Graph Type property: {}{}", ns, localName);
                RDFNode type = resource.getProperty(RdfStructuredDataUtils.OGP_TYPE).getObject();
                // A resource type is stored as its full URI in the local-name slot and a literal
                // type as its text; the namespace is fixed to the Open Graph one.
                localName = type.isResource() ? type.asResource().getURI() : RdfStructuredDataUtils.literalToString(type.asLiteral());
                ns = "http://ogp.me/ns/";
                nodes.add(createTypedNode(namespace, name, ns, localName, resource, localVisited));
            } else if (resource.hasProperty(RDF.first)) {
                // RDF Collection
                logger.debug("Processing RDF list: {}{}", ns, localName);
                // List items become sibling nodes under the parent's property name: author ->
                // (first A, rest (first B, rest nil)) yields [A, B]. rdf:nil has no statements of
                // its own, so isResourceNode rejects it and the recursion ends.
                nodes.addAll(extractLinked(namespace, name, resource, RDF.first, localVisited));
                nodes.addAll(extractLinked(namespace, name, resource, RDF.rest, localVisited));
            } else {
                logger.debug("Processing Resource with No Type property: {}{}", ns, localName);
                nodes.add(createTypedNode(namespace, name, "", "", resource, localVisited));
            }
        } else {
            logger.warn("Recursion detected");
        }

        return nodes;
    }

    private TypedCompositeNode createTypedNode(String ns, String name, String type_ns, String type_name, Resource subject, Set<String> localVisited) {
        TypedCompositeNode node = new TypedCompositeNode(ns, name, type_ns, type_name);
        // The issues are copied so that removeMatching can take items out without touching the
        // report's list. Whatever is left after all children have been handled is attached to this
        // node.
        List<ValidationIssue> issues = new ArrayList<>(getIssues(subject));

        // All subproperties of the resource (subject)
        for (Statement statement : subject.listProperties().toList()) {
            addStatement(issues, node, statement, localVisited);
        }

        // Issues not matched to a child stay on this node
        addIssues(issues, node);

        return node;
    }

    private boolean isResourceNode(RDFNode object) {
        boolean isResource = object.isResource();

        // Ensure resources that are URIs (i.e. schema.org nodes) have more statements for further processing
        if (isResource && object.asResource().isURIResource()) {
            isResource = hasStatements(object.asResource());
        }

        return isResource;
    }

    private boolean hasStatements(Resource resource) {
        return !model.listStatements(resource, null, (RDFNode) null).toList().isEmpty();
    }

    private void addStatement(List<ValidationIssue> issues, TypedCompositeNode node, Statement statement, Set<String> visited) {

        Resource subject = statement.getSubject();
        Property predicate = statement.getPredicate();
        RDFNode object = statement.getObject();

        String localName = predicate.getLocalName();
        String namespace = predicate.getNameSpace();

        // If this property is another resource then treat this (this is the RECURSIVE bit)
        if (isResourceNode(object) && !RdfStructuredDataUtils.isSameResource(subject, object)) {
            Resource child = object.asResource();
            // Generates new Typed Nodes (linked to the parent), if we encounter a new resource
            List<TypedCompositeNode> nested = extractResource(namespace, localName, child, visited);

            // Issues whose property path matches a child move to that child
            for (TypedCompositeNode childNode : nested) {
                node.addChild(childNode);
                // Every nested node gets a chance, so for a list property the first item whose
                // full name matches an issue's path takes that issue.
                removeMatching(childNode, issues);
            }

        } else {
            // Resources give their URI and literals give text from literalToString.
            String value = object.isResource() ?
                    object.asResource().getURI() :
                    RdfStructuredDataUtils.literalToString(object.asLiteral());
            ValueNode child = new ValueNode(namespace, localName, value);
            node.addChild(child);
            removeMatching(child, issues);
        }
    }

    /** Gets the validation issues for this Resource key
     *  Issues on the Resource (subject), not the property values
     */
    private List<ValidationIssue> getIssues(Resource subject) {
        String key = RdfStructuredDataUtils.getResourceKey(subject);
        // Issues are looked up by getResourceKey, the same key extractResource records in visited.
        return validationReport.getIssues(key);
    }

    // Apply issues to this node
    private void addIssues(List<ValidationIssue> issues, TypedCompositeNode node) {
        issues.stream().forEach(node::addIssue);
    }

    /**
     * Moves every issue that has a property path equal to the node's full name
     * from the list onto the node.
     */
    private void removeMatching(DataNode dataNode, List<ValidationIssue> issues) {
        // anyMatch stops at the first equal path, so each issue is added to the node at most once;
        // null paths never match.
        issues.removeIf(issue -> {

            boolean isMatch = issue.getPropertyPaths().stream()
                    .anyMatch(path -> {
                        if (path != null && path.equals(dataNode.getFullName())) {

                            // if match, add issue to node
                            dataNode.addIssue(issue);
                            return true;
                        }
                        return false;
                    });
            return isMatch;
        });
    }

    private List<TypedCompositeNode> extractLinked(String namespace, String name, Resource resource, Property next, Set<String> localVisited) {
        List<TypedCompositeNode> nested = new ArrayList<>();

        // Follows one link of the list: rdf:first gives the item and rdf:rest the next cell, and
        // both go through extractResource under the same name.
        RDFNode object = resource.getProperty(next).getObject();
        if (isResourceNode(object)) {
            nested.addAll(extractResource(namespace, name, object.asResource(), localVisited)); // recursive call
        }
        return nested;
    }

}
