/*
 * Lists the three structured-data markup formats, each with the display label toString returns,
 * and builds NTriplesDocument instances tagged with that format.
 */
package uk.co.mivotor.seospider.structured.data.raw;

public enum NTriplesDocumentFormat
{

    JSONLD("JSON-LD"),
    MICRODATA("Microdata"),
    RDFA("RDFa");

    private final String mName;

    NTriplesDocumentFormat(String name)
    {
        mName = name;
    }

    public NTriplesDocument createDocument(final String nTriples)
    {
        return new NTriplesDocument(this, nTriples);
    }

    @Override
    public String toString()
    {
        return mName;
    }

}
