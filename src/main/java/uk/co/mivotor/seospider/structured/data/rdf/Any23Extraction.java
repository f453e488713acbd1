package uk.co.mivotor.seospider.structured.data.rdf;

import java.io.ByteArrayOutputStream;

import lombok.SneakyThrows;

import org.apache.any23.Any23;
import org.apache.any23.configuration.DefaultConfiguration;
import org.apache.any23.filter.IgnoreAccidentalRDFa;
import org.apache.any23.filter.IgnoreTitlesOfEmptyDocuments;
import org.apache.any23.source.StringDocumentSource;
import org.apache.any23.writer.NTriplesWriter;
import org.apache.any23.writer.ReportingTripleHandler;
import org.apache.any23.writer.TripleHandler;

/** Class responsible for extracting structured data from HTML using Any23 */
public final class Any23Extraction {

    /** Extracts JSON-LD from content and normalizes it */
    public static String toJsonLd(String content, String sourceUri) {
        String normalized = extractIfNotEmpty("rdf-jsonld", content, "application/ld+json", sourceUri);
        return RdfStructuredDataUtils.normaliseTypes(normalized);
    }

    /** Extracts RDFa from HTML and prunes orphan resources */
    public static String toRdfa(String html, String sourceUri) {
        String extracted = extractIfNotEmpty("html-rdfa11", html, null, sourceUri);
        return RdfStructuredDataUtils.pruneOrphanResources(extracted);
    }

    /** Extracts Microdata from HTML and normalizes it */
    public static String toMicrodata(String html, String sourceUri) {
        String extracted = extractIfNotEmpty("html-microdata", html, null, sourceUri);
        return RdfStructuredDataUtils.normaliseMicrodata(extracted);
    }

    /** Helper method to conditionally extract when content is non-empty */
    private static String extractIfNotEmpty(String extractorName, String content,
                                            String mimeType, String sourceUri) {
        return content.isEmpty() ?
                "" :
                runAny23(extractorName, content, mimeType, sourceUri);
    }

    /** Extract structured data from HTML/JSON-LD using Any23 */
    @SneakyThrows
    private static String runAny23(String format, String input, String mimeType, String sourceUri) {
        StringDocumentSource source = new StringDocumentSource(input, sourceUri, mimeType, "UTF-8");
        Any23 any23 = new Any23(DefaultConfiguration.singleton(), format);

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        // Set up the handling pipeline
        TripleHandler basicHandler = new IgnoreTitlesOfEmptyDocuments(new NTriplesWriter(outputStream));
        TripleHandler filterHandler = new IgnoreAccidentalRDFa(basicHandler, true);
        TripleHandler reportingHandler = new ReportingTripleHandler(filterHandler);

        try {
            any23.extract(source, reportingHandler, "UTF-8");
        } finally {
            reportingHandler.close();
        }

        return outputStream.toString("UTF-8");
    }
}
