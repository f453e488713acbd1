/*
 * Holds one N-Triples string together with the format it was extracted from. The text is kept only
 * in compressed form and is expanded again on each call to getNTriples. Instances are made through
 * the format's createDocument or rebuilt by readFrom, whose reads must mirror writeTo's order: a
 * version long, the format object, then the compressed bytes. Equality compares formats by
 * identity and the triples as RDF graphs, so documents whose blank node labels or line order
 * differ can still be equal.
 */
package uk.co.mivotor.seospider.structured.data.raw;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import lombok.SneakyThrows;

import uk.co.mivotor.seospider.structured.data.rdf.RdfStructuredDataUtils;
import uk.co.mivotor.utils.serialisation.ByteArraySerialiser;
import uk.co.mivotor.utils.string.SfStringUtils;

public class NTriplesDocument
{

    /** Document version. */
    private static final Long serialVersionUid = 1L;

    private NTriplesDocumentFormat format;

    /**
     * Compressed form of the N-Triples text, and the only copy of the triples this object keeps.
     */
    private byte[] compressedContent;

    NTriplesDocument(final NTriplesDocumentFormat format, final String nTriples)
    {
        this(format, SfStringUtils.compress(nTriples));
    }

    private NTriplesDocument(final NTriplesDocumentFormat format, final byte[] compressedContent)
    {
        this.format = format;
        this.compressedContent = compressedContent;
    }

    public String getNTriples()
    {
        String result;
        try
        {
            result = SfStringUtils.uncompress(compressedContent);
        }
        catch (IOException e)
        {
            // A failed uncompress yields an empty string rather than an exception, so equals and
            // toString then see a document with no triples.
            result = "";
        }
        return result;
    }

    @SneakyThrows
    void writeTo(final ObjectOutputStream out)
    {
        out.writeLong(serialVersionUid);
        out.writeObject(format);
        ByteArraySerialiser.serialise(compressedContent, out);
    }

    @SneakyThrows
    public static NTriplesDocument readFrom(final ObjectInputStream in)
    {
        in.readLong(); // unused, version
        NTriplesDocumentFormat format = (NTriplesDocumentFormat) in.readObject();
        byte[] compressedContent = ByteArraySerialiser.unserialise(in);
        return new NTriplesDocument(format, compressedContent);
    }

    public NTriplesDocumentFormat getFormat()
    {
        return format;
    }

    @Override
    public int hashCode()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean equals(final Object object)
    {
        boolean result = false;
        if (this == object)
        {
            result = true;
        }
        else if (object instanceof NTriplesDocument)
        {
            NTriplesDocument other = (NTriplesDocument)object;
            // Each call uncompresses and parses both documents again, so repeated comparisons
            // repeat that work.
            result =
                (this.format == other.format) && RdfStructuredDataUtils.isIsomorphic(this.getNTriples(), other.getNTriples());
        }
        return result;
    }

    @Override
    public String toString()
    {
        return "NTriplesDocument [mFormat=" + format + System.lineSeparator()
               + ", mNTriplesDocument=" + getNTriples() + "]";
    }

}
