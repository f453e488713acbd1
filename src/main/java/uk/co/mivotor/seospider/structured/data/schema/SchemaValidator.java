/*
 * Checks structured-data nodes against the schema.org vocabulary. Class and property names are
 * read once from the schema model into static sets, and each node's type or property name is
 * looked up in them, either exactly or ignoring case. Unknown names and any use of the
 * data-vocabulary namespace are recorded as issues on the node itself. Both validate methods then
 * report whether the node carries any issues.
 */
package uk.co.mivotor.seospider.structured.data.schema;

import java.util.HashSet;
import java.util.Set;

import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.Resource;
import org.apache.jena.rdf.model.Statement;
import org.apache.jena.rdf.model.StmtIterator;
import org.apache.jena.vocabulary.RDF;
import org.apache.jena.vocabulary.RDFS;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.seospider.structured.data.model.DataNode;
import uk.co.mivotor.seospider.structured.data.model.TypedCompositeNode;
import uk.co.mivotor.seospider.structured.data.rdf.RdfStructuredDataUtils;
import uk.co.mivotor.seospider.structured.data.rdf.SchemaOrgTypes;
import uk.co.mivotor.seospider.structured.data.validation.issue.InvalidNamespaceIssue;
import uk.co.mivotor.seospider.structured.data.validation.issue.UnknownPropertyIssue;
import uk.co.mivotor.seospider.structured.data.validation.issue.UnknownTypeIssue;

public class SchemaValidator {

	/**
	 * Declared before the name sets because static initialisers run in textual order, and
	 * loadNames logs through this logger when loading fails.
	 */
	private static final Logger logger = LogManager.getLogger(SchemaValidator.class.getName());

	private static final Set<String> classNames = loadNames(RDFS.Class, true);
	private static final Set<String> propertyNames = loadNames(RDF.Property, true);
	/**
	 * The lower-case sets hold the same names passed through toLowerCase, for lookups that ignore
	 * case; each of the four sets comes from its own call to the schema model loader.
	 */
	private static final Set<String> lowerClassNames = loadNames(RDFS.Class, false);
	private static final Set<String> lowerPropertyNames = loadNames(RDF.Property, false);

	private SchemaValidator() {
	}

	public static boolean validate(TypedCompositeNode item, boolean caseSensitive) {
		if (RdfStructuredDataUtils.isSchemaOrg(item.getPrefixedName())) {
			// The cast selects the DataNode overload, so the node's own property name is checked
			// before its type name.
			validate((DataNode) item, caseSensitive);
			if (!containsClassName(item.getLocalPart(), caseSensitive)) {
				item.addIssue(new UnknownTypeIssue(item.getPrefixedName()));
			}
		} else if (RdfStructuredDataUtils.isDataVocabulary(item.getPrefixedName())) {
			item.addIssue(new InvalidNamespaceIssue(item.getPrefixedName()));
		}

		return !item.hasIssues();
	}

	public static boolean validate(DataNode item, boolean caseSensitive) {
		// The local name goes through stripInputOutputSuffix before lookup; a schema.org-prefixed
		// name that is known falls through to the data-vocabulary check.
		if (RdfStructuredDataUtils.isSchemaOrg(item.getPrefix()) && !containsPropertyName(RdfStructuredDataUtils.stripInputOutputSuffix(item.getLocalName()), caseSensitive)) {
			item.addIssue(new UnknownPropertyIssue(item.getFullName()));
		} else if(RdfStructuredDataUtils.isDataVocabulary(item.getFullName())) {
			item.addIssue(new InvalidNamespaceIssue(item.getFullName()));
		}

		return !item.hasIssues();
	}

	public static double getMetric() {
		return SchemaOrgTypes.getThreshold();
	}

	// Collects the local names of all schema.org resources of the given RDF type
	private static Set<String> loadNames(Resource type, boolean caseSensitive) {
		final Set<String> names = new HashSet<>();
		try {
			final Model model = SchemaOrgTypes.loadSchemaModel();
			StmtIterator it = model.listStatements(null, RDF.type, type);
			while (it.hasNext()) {
				final Statement statement = it.next();
				final Resource resource = statement.getSubject();
				final String localPart = resource.getLocalName();
				if (RdfStructuredDataUtils.isSchemaOrg(resource.getNameSpace())) {
					names.add(normalizeCase(localPart, caseSensitive));
				}
			}
		} catch (Exception ex) {
			logger.error(() -> "Unable to initialise schema names: " + ex);
		}
		return names;
	}

	private static String normalizeCase(String name, boolean caseSensitive) {
		return caseSensitive ? name : name.toLowerCase();
	}

	private static boolean containsClassName(String name, boolean caseSensitive) {
		// Set and name follow the same flag: with caseSensitive false, "localbusiness" matches a
		// stored "LocalBusiness" through the lower-case set.
		return (caseSensitive ? classNames : lowerClassNames).contains(normalizeCase(name, caseSensitive));
	}

	private static boolean containsPropertyName(String name, boolean caseSensitive) {
		return (caseSensitive ? propertyNames : lowerPropertyNames).contains(normalizeCase(name, caseSensitive));
	}

}
