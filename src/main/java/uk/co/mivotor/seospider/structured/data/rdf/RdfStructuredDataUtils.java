package uk.co.mivotor.seospider.structured.data.rdf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.commons.text.StringEscapeUtils;
import org.apache.jena.datatypes.xsd.XSDDatatype;
import org.apache.jena.rdf.model.Literal;
import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.ModelFactory;
import org.apache.jena.rdf.model.Property;
import org.apache.jena.rdf.model.RDFNode;
import org.apache.jena.rdf.model.Resource;
import org.apache.jena.rdf.model.ResourceFactory;
import org.apache.jena.rdf.model.Statement;
import org.apache.jena.riot.RiotException;
import org.apache.jena.vocabulary.RDF;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.spider.ContentTypeChecks;

import uk.co.mivotor.seospider.data.HttpStatusChecks;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.structured.data.validation.issue.ValidationIssue;

public class RdfStructuredDataUtils
{

    private static final Logger LOG = LogManager.getLogger(RdfStructuredDataUtils.class.getName());

    /**
     * Open Graph type predicate; pruneOrphanResources keeps root subjects that carry either it or
     * rdf:type.
     */
    public static final Property OGP_TYPE = ResourceFactory.createProperty("http://ogp.me/ns#type");

    private static final Charset UTF8 = StandardCharsets.UTF_8;

    private RdfStructuredDataUtils()
    {
        // Can't touch this.
    }

    public static boolean isSchemaOrg(final String input)
    {
        return hostContains(input, "schema.org");
    }

    public static boolean isDataVocabulary(final String input)
    {
        return hostContains(input, "data-vocabulary.org");
    }

    public static List<ValidationIssue> removeIssuesWithoutValues(final List<ValidationIssue> issues)
    {
        // Works on a copy, so the caller's list keeps all its issues.
        List<ValidationIssue> filteredIssues = new ArrayList<>(issues);
        filteredIssues.removeIf(ValidationIssue::hasNoValues);
        return filteredIssues;
    }

    public static boolean isBareTypedResource(final String resource)
    {
        boolean result = false;
        Model model = parseNTriples(resource);
        // Each root subject with exactly one statement overwrites result, so the answer comes from
        // the last such subject visited and is true only if that single statement is an rdf:type;
        // subjects with two or more statements leave result unchanged.
        List<Resource> subjects = model.listResourcesWithProperty(null).toList();
        for (Resource subject : subjects)
        {
            if (isRootResource(model, subject))
            {
                List<Statement> statements = subject.listProperties().toList();
                if (statements.size() == 1)
                {
                    result = subject.hasProperty(RDF.type);
                }
            }
        }
        return result;
    }

    public static String literalToString(final Literal literal)
    {
        String result = literal.getString();
        // Doubles are reformatted through Java's Double, so the lexical forms 15 and 1.5E1 both
        // become 15.0; other literals keep their lexical text.
        if (literal.getDatatype() == XSDDatatype.XSDdouble)
        {
            result = Double.toString(literal.getDouble());
        }
        return result;
    }

    public static String normaliseTypes(final String original)
    {
        String result = "";
        // Empty input skips parsing and returns an empty string.
        if (!original.isEmpty())
        {
            Model model = parseNTriples(original);
            normaliseStatements(model);
            result = serialiseNTriples(model);
        }
        return result;
    }

    public static String normaliseMicrodata(final String original)
    {
        String result = "";
        if (!original.isEmpty())
        {
            Model model = parseNTriples(original);
            // Microdata item statements are dropped before normalising, so they never appear in
            // the result.
            removeMicrodataItems(model);
            normaliseStatements(model);
            result = serialiseNTriples(model);
        }
        return result;
    }

    public static String pruneOrphanResources(final String original)
    {
        String result = "";
        if (!original.isEmpty())
        {
            Model model = parseNTriples(original);
            // The subject list is a snapshot taken before any removal, so deleting statements
            // inside the loop does not disturb the iteration.
            List<Resource> subjects = model.listResourcesWithProperty(null).toList();
            for (Resource subject : subjects)
            {
                if (isRootResource(model, subject) && !subject.hasProperty(RDF.type) && !subject.hasProperty(OGP_TYPE))
                {
                    model.removeAll(subject, null, null);
                    // This second call clears any statement still holding the removed subject as
                    // its value.
                    model.removeAll(null, null, subject);
                }
            }

            // When pruning leaves no subject with a property, an empty string is returned instead
            // of serialising an empty model.
            if (!model.listResourcesWithProperty(null).toList().isEmpty())
            {
                normaliseStatements(model);
                result = serialiseNTriples(model);
            }
        }
        return result;
    }

    public static String removeKeywords(final List<String> keywords, final String context)
    {
        String result = context;
        for (String key : keywords)
        {
            // replaceAll treats the key as a regular expression, so with the key context the text
            // @context is removed, and a key holding characters such as a dot or asterisk matches
            // as a pattern.
            result = result.replaceAll("@" + key, "");
        }
        return result;
    }

    public static boolean hasItemType(final UrlRecord url)
    {
        return !url.getStructuredDataParseErrorMessage().isEmpty();
    }

    public static String stripDatatype(final String value)
    {
        String result = value;
        if (value.contains("^^"))
        {
            // Splits at the first ^^ only, so 1.5^^xsd:double gives the parts 1.5 and xsd:double.
            String[] items = value.split("\\^\\^", 2);
            // A datatype mentioning double has its value reformatted, 15 becoming 15.0; an
            // unparsable value falls back to the text before ^^, and any other datatype keeps just
            // that text.
            if (items.length == 2 && items[1].contains("double"))
            {
                try
                {
                    result = Double.toString(Double.parseDouble(items[0]));
                }
                catch (Exception e)
                {
                    result = items[0];
                }
            }
            else
            {
                result = items[0];
            }
        }
        return result;
    }

    public static String collapseWhitespace(final String value)
    {
        // After trimming, each run of whitespace and each line separator becomes one space, so a,
        // then a space, newline and tab, then b gives a b.
        return value.trim().replaceAll("\\s+|" + System.lineSeparator(), " ");
    }

    public static String stripInputOutputSuffix(final String value)
    {
        String result = value;
        if (value.contains("-input") || value.contains("-output"))
        {
            // Keeps only the text before the first hyphen, so target-url-output becomes target,
            // not target-url.
            result = value.split("-")[0];
        }
        return result;
    }

    public static boolean isRootResource(final Model model, final Resource resource)
    {
        return !hasReferrer(model, resource);
    }

    private static boolean hasReferrer(final Model model, final Resource resource)
    {
        boolean result = false;
        // Lists every subject holding this resource as a property value; a resource that refers
        // only to itself still counts as having no referrer.
        List<Resource> referrers = model.listResourcesWithProperty(null, resource).toList();
        for (Resource referrer : referrers)
        {
            if (!isSameResource(referrer, resource))
            {
                result = true;
                break;
            }
        }
        return result;
    }

    public static boolean isSameResource(final Resource resource, final RDFNode value)
    {
        boolean result = false;
        // Literal values always give false.
        if (value.isResource())
        {
            result = value.asResource().equals(resource);
        }
        return result;
    }

    public static String getResourceKey(final Resource resource)
    {
        // Prefers the blank node id, falls back to the URI, and returns null for a null resource.
        String result = null;
        if (resource != null)
        {
            result = getBlankNodeId(resource);
            if (result == null)
            {
                result = getUri(resource);
            }
        }
        return result;
    }

    public static boolean isIsomorphic(final String a, final String b)
    {
        // Graph isomorphism ignores statement order and blank node labels; a string that fails to
        // parse is compared as whatever model parseNTriples returned.
        return parseNTriples(a).isIsomorphicWith(parseNTriples(b));
    }

    public static boolean isEligibleItem(final UrlRecord url)
    {
        // All three checks must pass: the record is internal, its content type is HTML and its
        // status class is 2.
        return !url.isExternal() && ContentTypeChecks.isHtml(url) && HttpStatusChecks.statusClass(url) == 2;
    }

    public static Model parseNTriples(final String triples)
    {
        Model result = ModelFactory.createDefaultModel();
        ByteArrayInputStream inputStream = new ByteArrayInputStream(triples.getBytes(UTF8));
        try
        {
            result.read(inputStream, null, "N-Triples");
        }
        catch (RiotException e)
        {
            // Parse errors are logged and swallowed, so the caller receives the model as it stands
            // rather than an exception.
            LOG.info("Failed to create model");
        }
        return result;
    }

    @SneakyThrows
    private static String serialiseNTriples(final Model model)
    {
        String result;
        try (final ByteArrayOutputStream outputStream = new ByteArrayOutputStream())
        {
            model.write(outputStream, "N-Triples");
            // Bytes are decoded as UTF-8, matching the encoding used when parsing; @SneakyThrows
            // lets the checked exceptions of toString and close pass up unchecked.
            result = outputStream.toString(UTF8.name());
        }
        return result;
    }

    private static boolean hostContains(final String input, final String host)
    {
        boolean result = false;
        try
        {
            URI theUri = new URI(input);
            String theHost = theUri.getHost();
            if (theHost != null)
            {
                // Both sides are lower-cased, making this a case-insensitive substring test on the
                // host.
                result = theHost.toLowerCase().contains(host.toLowerCase());
            }
        }
        catch (URISyntaxException e)
        {
            // Strings that are not valid URIs, for example ones containing spaces, give false.
            LOG.debug("{} not converted to URI", input);
        }
        return result;
    }

    private static void removeMicrodataItems(final Model model)
    {
        final String item = "http://www.w3.org/1999/xhtml/microdata#item";
        // Every statement using this predicate is removed, whatever its subject or value.
        model.removeAll(null, model.getProperty(item), null);
    }

    private static Property toSchemaProperty(final Model model, final Property property)
    {
        Property result = property;
        if (isSchemaOrg(property.getNameSpace()))
        {
            // This always creates a new Property, so normaliseStatements sees a different
            // reference even when the URI already had the target form.
            result = model.createProperty("http://schema.org/" + property.getLocalName());
        }
        return result;
    }

    private static boolean isStringLiteral(final RDFNode node)
    {
        // The datatype URI comparison ignores case.
        return node.isLiteral() && node.asLiteral().getDatatypeURI().equalsIgnoreCase("http://www.w3.org/2001/XMLSchema#string");
    }

    private static RDFNode toSchemaNode(final Model model, final RDFNode node)
    {
        RDFNode result = node;
        if (node.isURIResource() && isSchemaOrg(node.asResource().getURI()))
        {
            result = model.createResource("http://schema.org/" + node.asResource().getLocalName());
        }
        else if (isStringLiteral(node))
        {
            String objectString = node.asLiteral().getString();
            String unescapedString;
            // A literal holding a schema.org URL only has its scheme changed and is not
            // HTML-unescaped; other strings are unescaped, so Fish &amp; Chips becomes Fish &
            // Chips.
            if (isSchemaOrg(objectString))
            {
                // schema.org URLs in literals are normalised to http
                unescapedString = objectString.replaceFirst("https:", "http:");
            }
            else
            {
                unescapedString = StringEscapeUtils.unescapeHtml4(objectString);
            }
            // A new literal is made only when the text changed, so unchanged literals keep their
            // original reference and their statement is left alone.
            if (!objectString.equals(unescapedString))
            {
                result = model.createLiteral(unescapedString);
            }
        }
        return result;
    }

    private static void normaliseStatements(final Model model)
    {
        // Statements are copied to a list first so the model can be changed inside the loop.
        List<Statement> statements = model.listStatements().toList();
        for (Statement statement : statements)
        {
            Resource statementSubject = statement.getSubject();
            Property statementProperty = statement.getPredicate();
            RDFNode statementObject = statement.getObject();
            Property normalisedProperty = toSchemaProperty(model, statementProperty);
            RDFNode normalisedObject = toSchemaNode(model, statementObject);
            // The comparison is by reference, so any rewritten part, even one equal to the
            // original, causes removal and re-adding, which leaves the same triple in place.
            if (normalisedProperty != statementProperty || normalisedObject != statementObject)
            {
                model.remove(statement);
                Statement normalised = model.createStatement(statementSubject, normalisedProperty, normalisedObject);
                model.add(normalised);
            }
        }
    }

    private static String getBlankNodeId(final Resource resource)
    {
        String result = null;
        if (resource.isAnon())
        {
            result = resource.getId().toString();
        }
        return result;
    }

    private static String getUri(final Resource resource)
    {
        String result = null;
        if (resource.isURIResource())
        {
            result = resource.getURI();
        }
        return result;
    }

}//end RdfStructuredDataUtils
