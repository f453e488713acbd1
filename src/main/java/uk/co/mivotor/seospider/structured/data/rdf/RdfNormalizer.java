/*
 * Rewrites an RDF model into a copy whose URIs and literal text are lowercased, so later
 * comparisons ignore case. normalize copies the input, takes a snapshot of its statements, and
 * replaces each triple with one built from normalizeResource, normalizeProperty and normalizeNode;
 * normalizeNode runs normalizeLiteral and then normalizeUri. SHACL and XSD URIs are matched
 * without regard to case and keep their own casing.
 */
package uk.co.mivotor.seospider.structured.data.rdf;

import java.util.List;

import org.apache.jena.rdf.model.Literal;
import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.ModelFactory;
import org.apache.jena.rdf.model.Property;
import org.apache.jena.rdf.model.RDFNode;
import org.apache.jena.rdf.model.Resource;
import org.apache.jena.rdf.model.ResourceFactory;
import org.apache.jena.rdf.model.Statement;

/** Normalises an RDF model so that casing is consistent for subjects, predicates and objects:
 *  1. Lowercases subject URIs, and predicate URIs outside the SHACL namespace
 *  2. Lowercases all non-XSD/SHACL literals
 *  3. Normalises datatype URIs (e.g., datatype URIs for non-XSD/SHACL literals are lowercased)
 *  4. Lowercases object URIs outside the XSD/SHACL namespaces
 *  */
public class RdfNormalizer {

    public static Model normalize(Model model) {
        // The input model is never changed; all edits go to this copy.
        Model resultModel = ModelFactory.createDefaultModel().add(model);

        // toList takes a snapshot, so removing and adding triples inside the loop does not disturb
        // iteration. If two triples normalize to the same triple, the model keeps a single copy.
        List<Statement> statements = resultModel.listStatements().toList();
        for (Statement statement : statements) {
            Resource subject = statement.getSubject();
            Property predicate = statement.getPredicate();
            RDFNode object = statement.getObject();

            resultModel.remove(subject, predicate, object);

            Resource newSubject = normalizeResource(model, subject);
            Property newPredicate = normalizeProperty(resultModel, predicate);
            RDFNode newObject = normalizeNode(resultModel, object);

            resultModel.add(newSubject, newPredicate, newObject);
        }
        return resultModel;
    }

    private static boolean containsShaclNamespace(String svl) {
        return svl.toLowerCase().contains("http://www.w3.org/ns/shacl");
    }
    private static boolean containsXsdNamespace(String dtUri) {
        return dtUri.toLowerCase().contains("http://www.w3.org/2001/xmlschema");
    }

    private static boolean isOtherNamespace(String uri) {
        return !containsShaclNamespace(uri) && !containsXsdNamespace(uri);
    }


    // helpers

    private static Resource normalizeResource(Model model, Resource resource) {
        // Blank nodes have no URI and are returned unchanged.
        if (resource.isURIResource()) {
            return model.createResource(resource.getURI().toLowerCase());
        }
        return resource;
    }

    private static Property normalizeProperty(Model model, Property property) {
        String uri = property.getURI();
        return containsShaclNamespace(uri) ? property : model.createProperty(uri.toLowerCase());
    }

    private static RDFNode normalizeLiteral(Model model, RDFNode node) {
        if (node.isLiteral()) {
            Literal literal = node.asLiteral();
            // The namespace test runs on the literal's string form; literals that mention XSD or
            // SHACL there are returned as they are.
            if (isOtherNamespace(literal.toString())) {
                String lexical = literal.getLexicalForm();
                // Language-tagged literals keep their tag and only the text is lowercased, e.g.
                // "Hello"@en becomes "hello"@en.
                if (!literal.getLanguage().isEmpty()) {
                    return model.createLiteral(lexical.toLowerCase(), literal.getLanguage());
                }
                String datatype = literal.getDatatypeURI();
                // The datatype URI is lowercased only outside XSD/SHACL, so a datatype such as
                // xsd:dateTime keeps its mixed case.
                String normalizedDatatype = isOtherNamespace(datatype) ? datatype.toLowerCase() : datatype;
                return model.createTypedLiteral(lexical.toLowerCase(), normalizedDatatype);
            }
        }
        return node;
    }


    private static RDFNode normalizeUri(RDFNode node) {
        if (node.isURIResource()) {
            String uriStr = node.asResource().getURI();
            if (isOtherNamespace(uriStr)) {
                return ResourceFactory.createResource(uriStr.toLowerCase());
            }
        }
        return node;
    }


    private static RDFNode normalizeNode(Model model, RDFNode node) {
        RDFNode literalsNormalized = normalizeLiteral(model, node);
        // normalizeUri runs second and acts only on URI objects, so literals rebuilt above pass
        // through it untouched.
        return normalizeUri(literalsNormalized);
    }
}
