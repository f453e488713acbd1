/*
 * Gathers the forms found on a crawled page and converts them to and from a compressed JSON byte
 * array for storage. Forms enter only through addHtmlForm, which builds each HtmlForm from an
 * EncodedUrl's URL and path type. Gson uses the field name htmlForms as the JSON key, so stored
 * blobs depend on that name. The shared EMPTY instance stands for "no forms" when saving and when
 * loading.
 */
package uk.co.mivotor.seospider.data.forms;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import uk.co.mivotor.seospider.data.EncodedUrl;
import uk.co.mivotor.utils.string.SfStringUtils;
import uk.co.mivotor.utils.string.SfToStringBuilder;
import uk.co.mivotor.utils.utils.DontObfuscate;

/**
 * HTML Forms found on a crawled page.
 * Forms are persisted to a compressed JSON {@code blob}.
 *
 * <p>Use {@link #EMPTY} default object and refer to {@link #fromCompressedByteArray} for de-serialisation.
 * @see HtmlForm
 */
@DontObfuscate
public class HtmlFormCollection
{
    /**
     * Shared sentinel compared by identity in toCompressedByteArray; its list can still be
     * changed, so no form may be added to it.
     */
    public static final HtmlFormCollection EMPTY = new HtmlFormCollection();

    /**
     * The field name is the JSON key in stored blobs; renaming it would stop older data from
     * deserialising.
     */
    private final List<HtmlForm> htmlForms = new ArrayList<>();

    /**
     * Returns the live list, so changes through it alter this collection.
     */
    public List<HtmlForm> getHtmlForms()
    {
        return htmlForms;
    }

    /**
     * Add a single {@link HtmlForm} to this collection.
     */
    public void addHtmlForm(EncodedUrl encodedUrl)
    {
        // Forms are appended in call order and duplicates are kept; the same action URL added
        // twice gives two equal entries.
        htmlForms.add(new HtmlForm(encodedUrl.getUrl(), encodedUrl.getPathType()));
    }

    /**
     * Only the EMPTY instance yields a zero-length array; any other instance, even one with no
     * forms, is written as compressed JSON.
     */
    public static byte[] toCompressedByteArray(HtmlFormCollection htmlFormCollection)
    {
        byte[] compressedArray = new byte[0];

        if (htmlFormCollection != EMPTY)
        {
            final String json = new Gson().toJson(htmlFormCollection);
            compressedArray = SfStringUtils.compress(json);
        }

        return compressedArray;
    }

    /**
     * Falls back to EMPTY when decompression throws IOException or yields an empty string.
     */
    public static HtmlFormCollection fromCompressedByteArray(byte[] compressedArray)
    {
        HtmlFormCollection htmlFormCollection = EMPTY;

        // Uncompress the byte array.
        String jsonString;
        try
        {
            jsonString = SfStringUtils.uncompress(compressedArray);
        }
        catch (IOException e)
        {
            jsonString = "";
        }

        // JSON to object.
        if (!jsonString.isEmpty())
        {
            // Gson fills the list field by reflection and does not call addHtmlForm.
            htmlFormCollection = new Gson().fromJson(jsonString, HtmlFormCollection.class);
        }

        return htmlFormCollection;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        HtmlFormCollection that = (HtmlFormCollection) o;
        return new EqualsBuilder()
            .append(htmlForms, that.htmlForms)
            .isEquals();
    }

    @Override
    public int hashCode()
    {
        return new HashCodeBuilder(17, 37)
            .append(htmlForms)
            .toHashCode();
    }

    @Override
    public String toString()
    {
        return new SfToStringBuilder("HtmlFormCollection", this)
            .append("htmlForms", htmlForms)
            .toString();
    }
}
