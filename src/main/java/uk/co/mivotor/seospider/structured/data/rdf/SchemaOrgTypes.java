/*
 * Supplies lists of schema.org type names, each formed from a root type plus every type that
 * reaches it through rdfs:subClassOf in an N-Triples vocabulary read from the classpath. Each
 * public getter calls loadSchemaModel, which parses the whole file again, and then
 * collectSubclasses walks subClassOf links depth first from the root. Names come back as local
 * names unless fullUri is true, which the two private builders support but this class only ever
 * passes as false. getAllTypeNames unions the trees of the fixed TYPE_NAMES list into a set.
 */
package uk.co.mivotor.seospider.structured.data.rdf;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.ModelFactory;
import org.apache.jena.rdf.model.Property;
import org.apache.jena.rdf.model.Resource;
import org.apache.jena.rdf.model.Statement;

import uk.co.mivotor.seospider.structured.data.schema.SchemaValidator;

/** Provides lists of schema.org type names, including their subclasses,
 *  read from the bundled schema.org vocabulary.
 */
public class SchemaOrgTypes {

    /**
     * This is a fixed-size list from Arrays.asList. getPrimaryTypeNames hands out this same
     * instance, so add or remove by a caller throws UnsupportedOperationException.
     */
    private static final List<String> TYPE_NAMES = Arrays.asList(
            "Book",
            "Course",
            "CreativeWorkSeason",
            "CreativeWorkSeries",
            "Episode",
            "Event",
            "Game",
            "HowTo",
            "LocalBusiness",
            "MediaObject",
            "Movie",
            "MusicPlaylist",
            "MusicRecording",
            "Organization",
            "Product",
            "Recipe",
            "SoftwareApplication"
    );


    /** Loads an RDF model from a local resource */
    public static Model loadSchemaModel() {
        Model schemaModel = ModelFactory.createDefaultModel();
        // The absolute path is resolved from the classpath root, so SchemaValidator only supplies
        // the class loader. A new model is built on every call and nothing is cached.
        try (InputStream in = SchemaValidator.class.getResourceAsStream(
                        "/structured_data/schemaorg-all-http.nt"
                )) {
            // N-Triples holds only absolute URIs, so no base URI is needed.
            schemaModel.read(in, null, "N-TRIPLES");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return schemaModel;
    }

    public static double getThreshold() {
        return 10.0;
    }

    public static List<String> getArticleTypes() {
        List<String> articleTypes = new ArrayList<>();
        articleTypes.add("Article");
        // The root name is added by hand because collectSubclasses returns only descendants; the
        // same pattern is used by each getter below.
        articleTypes.addAll(collectSubclasses(loadSchemaModel(), "http://schema.org/Article", false));
        return articleTypes;
    }

    public static List<String> getCreativeWorkTypes() {
        List<String> creativeWorkTypes = new ArrayList<>();
        creativeWorkTypes.add("CreativeWork");
        creativeWorkTypes.addAll(collectSubclasses(loadSchemaModel(), "http://schema.org/CreativeWork", false));
        return creativeWorkTypes;
    }

    public static List<String> getReservationTypes() {
        return buildReservationTypes(false);
    }

    public static List<String> getFoodEstablishmentTypes() {
        List<String> foodEstablishmentTypes = new ArrayList<>();
        foodEstablishmentTypes.add("FoodEstablishment");
        foodEstablishmentTypes.addAll(collectSubclasses(loadSchemaModel(), "http://schema.org/FoodEstablishment", false));
        return foodEstablishmentTypes;
    }

    public static List<String> getSoftwareApplicationTypes() {
        List<String> softwareApplicationTypes = new ArrayList<>();
        softwareApplicationTypes.add("SoftwareApplication");
        softwareApplicationTypes.addAll(collectSubclasses(loadSchemaModel(), "http://schema.org/SoftwareApplication", false));
        return softwareApplicationTypes;
    }

    public static List<String> getLocalBusinessTypes() {
        return buildLocalBusinessTypes(false);
    }

    public static List<String> getCivicStructureTypes() {
        List<String> civicStructure = new ArrayList<>();
        civicStructure.add("CivicStructure");
        civicStructure.addAll(collectSubclasses(loadSchemaModel(), "http://schema.org/CivicStructure", false));
        return civicStructure;
    }

    public static List<String> getPlaceTypes() {
        List<String> placeTypes = new ArrayList<>();
        placeTypes.add("Place");
        placeTypes.addAll(collectSubclasses(loadSchemaModel(), "http://schema.org/Place", false));
        return placeTypes;
    }

    public static List<String> getEducationalOrganizationTypes() {
        List<String> edOrgTypes = new ArrayList<>();
        edOrgTypes.add("EducationalOrganization");
        edOrgTypes.addAll(collectSubclasses(loadSchemaModel(), "http://schema.org/EducationalOrganization", false));
        return edOrgTypes;
    }
    public static List<String> getCivicAndLocalBusinessTypes() {
        // This relies on getCivicStructureTypes returning a new ArrayList, so appending the local
        // business types alters no shared list. A type found in both trees appears twice.
        List<String> types = getCivicStructureTypes();
        types.addAll(getLocalBusinessTypes());
        return types;
    }

    public static List<String> getClipTypes() {
        List<String> clipTypes = new ArrayList<>();
        clipTypes.add("Clip");
        clipTypes.addAll(collectSubclasses(loadSchemaModel(), "http://schema.org/Clip", false));
        return clipTypes;
    }

    public static List<String> getPrimaryTypeNames() {
        return TYPE_NAMES;
    }

    public static Set<String> getAllTypeNames() {
        Set<String> allTypes = new HashSet<>();
        // The vocabulary is reloaded for each of the 17 names; the set drops types shared between
        // trees, such as a subtype reachable from two roots.
        for (String typeName : TYPE_NAMES) {
            String baseUri = "http://schema.org/" + typeName;
            allTypes.add(typeName);  // add the primary type
            Model model = loadSchemaModel();
            allTypes.addAll(collectSubclasses(model, baseUri, false)); // add all subtypes
        }
        return allTypes;
    }

    public static String stripSchemaPrefix(String type) {
        return type.replace("http://schema.org/", "");
    }

    /**
     * With fullUri set, the root is given as a full URI to match the subclass entries;
     * buildReservationTypes has the same shape rooted at Reservation.
     */
    private static List<String> buildLocalBusinessTypes(boolean fullUri) {
        List<String> businessTypes = new ArrayList<>();
        businessTypes.add(fullUri ? "http://schema.org/LocalBusiness" : "LocalBusiness");

        Model schemaModel = loadSchemaModel();
        String localBusinessUri = "http://schema.org/LocalBusiness";
        businessTypes.addAll(collectSubclasses(schemaModel, localBusinessUri, fullUri));

        return businessTypes;
    }

    /**
     * The statement query matches only direct subclasses; the recursive call supplies deeper
     * levels, giving depth-first order where each child is followed by its own descendants. A type
     * reached through two parents inside the tree is listed once per path.
     */
    private static List<String> collectSubclasses(Model model, String className, boolean fullUri) {
        List<String> classes = new ArrayList<>();
        // createResource only builds a handle for the query and adds no triples.
        Resource target = model.createResource(className);
        Property subClassOf = model.getProperty("http://www.w3.org/2000/01/rdf-schema#subClassOf");

        List<Statement> subClasses = model.listStatements(null, subClassOf, target).toList();

        for (Statement stmt : subClasses) {
            String subClassUri = stmt.getSubject().getURI();
            classes.add(fullUri ? subClassUri : stmt.getSubject().getLocalName());
            classes.addAll(collectSubclasses(model, subClassUri, fullUri));
        }
        return classes;
    }

    private static List<String> buildReservationTypes(boolean fullUri) {
        List<String> reservationTypes = new ArrayList<>();
        reservationTypes.add(fullUri ? "http://schema.org/Reservation" : "Reservation");

        Model schemaModel = loadSchemaModel();
        String reservationUri = "http://schema.org/Reservation";
        reservationTypes.addAll(collectSubclasses(schemaModel, reservationUri, fullUri));

        return reservationTypes;
    }
}
