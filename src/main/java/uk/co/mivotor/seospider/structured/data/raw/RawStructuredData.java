/*
 * Collects the N-Triples documents found for one page and lazily derives error, warning and
 * item-type totals from them. Adding a document clears the computed flag. The next getter then
 * calls ensureComputed, which parses all documents through StructuredDataExtractor and runs two
 * visitors over the shared parsed list. Only the document list is written by writeTo, and readFrom
 * re-adds each document, so the totals are rebuilt on first access after loading. The config and
 * case flag are not stored in the stream and come from the caller of readFrom.
 */
package uk.co.mivotor.seospider.structured.data.raw;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

import lombok.SneakyThrows;

import org.apache.commons.lang3.StringUtils;

import seo.spider.config.SpiderStructuredDataConfig;

import uk.co.mivotor.seospider.structured.data.model.ParsedDocument;
import uk.co.mivotor.seospider.structured.data.traversal.ErrorTotals;
import uk.co.mivotor.seospider.structured.data.traversal.NameCollector;
import uk.co.mivotor.seospider.structured.data.rdf.StructuredDataExtractor;
import uk.co.mivotor.utils.serialisation.ListSerialiser;

public class RawStructuredData
{

    private static final Long serialVersionUid = 1L;

    private List<NTriplesDocument> nTriplesDocuments;

    private int errorCount;

    private int warningCount;

    private int totalTypes;

    private final SpiderStructuredDataConfig config;

    /**
     * Passed to the extractor; it comes from the constructor's isJsonCraw argument, apart from the
     * config's case-sensitive validation setting that orders itemTypes.
     */
    private final boolean caseSensitive;

    /**
     * Under case-insensitive ordering, names that differ only in case, such as Product and
     * product, occupy one entry.
     */
    private final Set<String> itemTypes;

    /**
     * Cleared by addDocument and set by ensureComputed, so the documents are parsed again only
     * after a change.
     */
    private boolean computed;

    public RawStructuredData(final SpiderStructuredDataConfig config, final boolean isJsonCraw)
    {
        nTriplesDocuments = new ArrayList<>();
        this.config = config;
        caseSensitive = isJsonCraw;
        if (config.getCaseSensitiveValidation())
        {
            itemTypes = new TreeSet<>();
        }
        else
        {
            itemTypes = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        }
    }

    public void addDocument(final NTriplesDocument document)
    {
        computed = false;
        nTriplesDocuments.add(document);
    }

    public int getErrorCount()
    {
        ensureComputed();
        return errorCount;
    }

    public int getWarningCount()
    {
        ensureComputed();
        return warningCount;
    }

    public int getTotalTypes()
    {
        ensureComputed();
        return totalTypes;
    }

    public int getItemTypeCount()
    {
        ensureComputed();
        return itemTypes.size();
    }

    public Set<String> getItemTypes()
    {
        ensureComputed();
        // Returns the live set, so changes made by the caller alter this object's state.
        return itemTypes;
    }

    public List<NTriplesDocument> getNTriplesDocuments()
    {
        return nTriplesDocuments;
    }

    public boolean hasFormat(final NTriplesDocumentFormat format)
    {
        return nTriplesDocuments.stream().anyMatch(doc -> doc.getFormat() == format);
    }

    /**
     * Synchronized so concurrent getters on the same object run the extraction once rather than in
     * parallel.
     */
    public synchronized void ensureComputed()
    {
        if (!computed)
        {
            // Both counting passes share this parsed list, so extraction happens once per
            // recompute.
            List<ParsedDocument> parsed = StructuredDataExtractor.extractAll(nTriplesDocuments, caseSensitive, config);
            countIssues(parsed);
            collectItemTypes(parsed);
            computed = true;
        }
    }

    @SneakyThrows
    public static void writeTo(final RawStructuredData rawStructuredData, final ObjectOutputStream out)
    {
        out.writeLong(serialVersionUid);
        final boolean notNull = rawStructuredData != null;
        // A presence flag precedes the list so a null object can be written and read back as null.
        out.writeBoolean(notNull);
        if (notNull)
        {
            // Each document writes its own version, format and bytes; the counts and item types
            // are not written.
            ListSerialiser.serialise(rawStructuredData.nTriplesDocuments, out, (nTripleDoc, o) -> nTripleDoc.writeTo(o));
        }
    }

    @SneakyThrows
    public static RawStructuredData readFrom(final ObjectInputStream in, final boolean isJsonCRaw,
                                             final SpiderStructuredDataConfig config)
    {
        in.readLong(); // unused: version
        final boolean notNull = in.readBoolean();
        // A false flag returns null without reading any further bytes.
        RawStructuredData data = notNull ? new RawStructuredData(config, isJsonCRaw) : null;
        if (notNull)
        {
            final List<NTriplesDocument> documents = ListSerialiser.unserialise(in, NTriplesDocument::readFrom);
            // Going through addDocument leaves computed false, so the totals are rebuilt lazily
            // from the loaded documents.
            documents.forEach(data::addDocument);
        }
        return data;
    }

    @Override
    public String toString()
    {
        // Prints the fields as they stand without calling ensureComputed, so before any getter
        // runs the counts show zero and the type set is empty.
        return "Raw Structured Data [" + System.lineSeparator() + ", mNTriplesDocuments.size() ="
               + nTriplesDocuments.size() + System.lineSeparator() + System.lineSeparator()
               + StringUtils.join(nTriplesDocuments, System.lineSeparator()) + System.lineSeparator()
               + ", mErrorCount=" + errorCount + System.lineSeparator()
               + ", mWarningCount=" + warningCount + System.lineSeparator()
               + ", mTotalTypes=" + totalTypes + System.lineSeparator()
               + ", mItemTypes=" + itemTypes + System.lineSeparator() + "]";
    }

    @Override
    public boolean equals(final Object object)
    {
        boolean result = false;
        if (this == object)
        {
            result = true;
        }
        else if (object instanceof RawStructuredData)
        {
            RawStructuredData other = (RawStructuredData)object;
            // Both sides are computed first; the list comparison then checks each document pair
            // through NTriplesDocument.equals, that is by format and graph isomorphism.
            this.ensureComputed();
            other.ensureComputed();
            result =
                Objects.equals(this.nTriplesDocuments, other.nTriplesDocuments)
                && this.errorCount == other.errorCount
                && this.warningCount == other.warningCount
                && this.totalTypes == other.totalTypes
                && Objects.equals(this.itemTypes, other.itemTypes);
        }
        return result;
    }

    @Override
    public int hashCode()
    {
        throw new UnsupportedOperationException();
    }

    private void collectItemTypes(final List<ParsedDocument> parsedDocs)
    {
        NameCollector visitor = new NameCollector();
        parsedDocs.forEach(doc -> doc.accept(visitor));
        // totalTypes takes the visitor's count, while the names are merged into itemTypes under
        // this object's ordering.
        TypeCounts itemTypeInfo = new TypeCounts(visitor.getNames(), visitor.getCount());
        totalTypes = itemTypeInfo.getTotalTypes();
        itemTypes.addAll(itemTypeInfo.getTypes());
    }

    private void countIssues(List<ParsedDocument> parsedDocs)
    {
        ErrorTotals visitor = new ErrorTotals();
        parsedDocs.forEach(doc -> doc.accept(visitor));
        errorCount = visitor.getTotalErrors();
        warningCount = visitor.getTotalWarnings();
    }

}
