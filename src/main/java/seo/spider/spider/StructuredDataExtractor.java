/*
 * Pulls JSON-LD, microdata and RDFa out of a parsed page, each only when its config flag is set
 * and in that order, and stores each result as an N-Triples document on the page's
 * MemorySpiderUrl. The RawStructuredData holder is created and attached lazily with the first
 * document, so a page with no extracted data gets no holder. A failure in one format is logged and
 * set as the URL's parse error message but does not stop the other formats; a later failure calls
 * that setter again.
 */
package seo.spider.spider;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import net.htmlparser.jericho.Element;
import net.htmlparser.jericho.Source;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderStructuredDataConfig;

import uk.co.mivotor.seospider.data.MemorySpiderUrl;
import uk.co.mivotor.seospider.structured.data.raw.NTriplesDocument;
import uk.co.mivotor.seospider.structured.data.raw.NTriplesDocumentFormat;
import uk.co.mivotor.seospider.structured.data.raw.RawStructuredData;
import uk.co.mivotor.seospider.structured.data.rdf.Any23Extraction;
import uk.co.mivotor.seospider.structured.data.rdf.RdfStructuredDataUtils;

public class StructuredDataExtractor {

  private static final Logger logger = LogManager.getLogger(StructuredDataExtractor.class.getName());

  private StructuredDataExtractor() {
  }

  public static void extract(final Source source, final String contentUrl, final MemorySpiderUrl memorySpiderUrl,
      final SpiderStructuredDataConfig spiderStructData) {
    if (spiderStructData.getExtractJsonLd()) {
      extractJsonLd(source, contentUrl, memorySpiderUrl, spiderStructData);
    }
    if (spiderStructData.getExtractMicrodata()) {
      extractMicrodata(source, contentUrl, memorySpiderUrl, spiderStructData);
    }
    if (spiderStructData.getExtractRdfa()) {
      extractRdfa(source, contentUrl, memorySpiderUrl, spiderStructData);
    }
  }

  private static void extractJsonLd(final Source source, final String contentUrl, final MemorySpiderUrl memorySpiderUrl,
      final SpiderStructuredDataConfig spiderStructData) {
    // Output from all JSON-LD scripts on the page is concatenated and stored as a single document.
    final StringBuilder jsonLDStringBuilder = new StringBuilder();
    final List<Element> scriptsToParse = findJsonLdScripts(source);
    for (Element elemToParse : scriptsToParse) {
      // Each script is parsed in its own try, so one bad script is skipped while the rest are
      // still read.
      try {
        final String jsonLd = Any23Extraction.toJsonLd(elemToParse.getContent().toString(), contentUrl);
        if (jsonLd.isEmpty()) {
          memorySpiderUrl.setStructuredDataParseErrorMessage("Failed to parse JSON-LD data");
          logger.warn("Failed to parse JSON-LD Structured Data: script content could not be parsed");
          continue;
        }
        // A bare typed resource records an error yet is still appended below, unlike the empty
        // case, which skips the script.
        if (RdfStructuredDataUtils.isBareTypedResource(jsonLd)) {
          memorySpiderUrl.setStructuredDataParseErrorMessage("Invalid JSON-LD data structure");
        }
        jsonLDStringBuilder.append(jsonLd);
      } catch (Exception nonRdf) {
        logger.warn("Failed to parse JSON-LD Structured Data: " + memorySpiderUrl.getEncodedUrl() + " ["
            + nonRdf.getMessage() + "]");
        memorySpiderUrl.setStructuredDataParseErrorMessage(nonRdf.getMessage());
      }
    }
    // When no script produced output, nothing is stored and no holder is created.
    if (jsonLDStringBuilder.length() != 0) {
      getOrCreateStructuredData(memorySpiderUrl, spiderStructData).addDocument(NTriplesDocumentFormat.JSONLD.createDocument(jsonLDStringBuilder.toString()));
    }
  }

  private static void extractMicrodata(final Source source, final String contentUrl, final MemorySpiderUrl memorySpiderUrl,
      final SpiderStructuredDataConfig spiderStructData) {
    try {
      // Microdata and RDFa run over the whole page source, not over single elements.
      final String microdata = Any23Extraction.toMicrodata(source.toString(), contentUrl);
      if (microdata.isEmpty()) {
        return;
      }
      // Every lang attribute value on the page is passed, with the extracted triples, to
      // removeKeywords before the document is built.
      final List<String> langTags = collectLangAttributes(source);
      final String microdataWithLang = RdfStructuredDataUtils.removeKeywords(langTags, microdata);
      final NTriplesDocument ntriplesDocument = NTriplesDocumentFormat.MICRODATA.createDocument(microdataWithLang);
      getOrCreateStructuredData(memorySpiderUrl, spiderStructData).addDocument(ntriplesDocument);
    } catch (Exception nonRdf) {
      logger.warn("Failed to parse MicroData Structured Data: " + memorySpiderUrl.getEncodedUrl() + " ["
          + nonRdf.getMessage() + "]");
      memorySpiderUrl.setStructuredDataParseErrorMessage(nonRdf.getMessage());
    }
  }

  private static void extractRdfa(final Source source, final String contentUrl, final MemorySpiderUrl memorySpiderUrl,
      final SpiderStructuredDataConfig spiderStructData) {
    try {
      final String rdfa = Any23Extraction.toRdfa(source.toString(), contentUrl);
      if (rdfa.isEmpty()) {
        return;
      }
      final List<String> langTags = collectLangAttributes(source);
      final String rdfaWithLang = RdfStructuredDataUtils.removeKeywords(langTags, rdfa);
      final NTriplesDocument ntriplesDocument = NTriplesDocumentFormat.RDFA.createDocument(rdfaWithLang);
      getOrCreateStructuredData(memorySpiderUrl, spiderStructData).addDocument(ntriplesDocument);
    } catch (Exception nonRdf) {
      logger.warn(() -> "Failed to parse RDFa Structured Data: " + memorySpiderUrl.getEncodedUrl() + " ["
          + nonRdf.getMessage() + "]");
      memorySpiderUrl.setStructuredDataParseErrorMessage(nonRdf.getMessage());
    }
  }

  private static RawStructuredData getOrCreateStructuredData(final MemorySpiderUrl memorySpiderUrl,
      final SpiderStructuredDataConfig spiderStructData) {
    // Reuses any holder already on the URL, so the three formats share one RawStructuredData per
    // page.
    return memorySpiderUrl.getStructuredData()
        .orElseGet(() -> createStructuredData(memorySpiderUrl, spiderStructData));
  }

  private static RawStructuredData createStructuredData(final MemorySpiderUrl memorySpiderUrl,
      final SpiderStructuredDataConfig spiderStructData) {
    // The config is passed both whole and as its case-sensitive validation flag.
    final RawStructuredData structData = new RawStructuredData(spiderStructData, spiderStructData.getCaseSensitiveValidation());
    memorySpiderUrl.setRawStructuredData(structData);
    return structData;
  }

  private static List<Element> findJsonLdScripts(final Source source) {
    // Keeps script elements whose type equals application/ld+json ignoring case, e.g.
    // Application/LD+JSON; scripts without a type attribute are dropped by the null check before
    // equalsIgnoreCase is reached.
    return source.getAllElements("script").stream()
        .filter(e -> Objects.nonNull(e.getAttributeValue("type")))
        .filter(e -> e.getAttributeValue("type").equalsIgnoreCase("application/ld+json"))
        .collect(Collectors.toList());
  }

  /**
   * Gathers lang values from every element in document order; duplicates are kept and elements
   * without the attribute are skipped.
   */
  private static List<String> collectLangAttributes(final Source source) {
    final List<String> langs = new ArrayList<>();
    for(Element e: source.getAllElements()) {
      final String lang = e.getAttributeValue("lang");
      if (lang != null) {
        langs.add(lang);
      }
    }
    return langs;
  }

}
