package uk.co.mivotor.seospider.content;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import seo.spider.ui.duplicatecontent.DuplicateContentDetailsInfo;

import uk.co.mivotor.db.utils.ByteArray;
import uk.co.mivotor.utils.string.SfStringUtils;
import uk.co.mivotor.utils.string.SfToStringBuilder;
import uk.co.mivotor.utils.utils.DontObfuscate;

/**
 * A simple object model for serialising and storing a list of near-duplicate instances.
 */
@DontObfuscate
public class SimilarUrls
{
    @SerializedName("instances")
    private List<DuplicateContentDetailsInfo> mInstances = new ArrayList<>();

    public void add(DuplicateContentDetailsInfo similarUrl)
    {
        mInstances.add(similarUrl);
    }

    /**
     * Adds all of another SimilarUrls's instances to the current object.
     * @param other The other SimilarUrls from which to copy instances
     */
    public void addAll(SimilarUrls other)
    {
        mInstances.addAll(other.mInstances);
    }

    /**
     * @return true if the object doesn't currently contain any similar URLs.
     */
    public boolean isEmpty()
    {
        return mInstances.isEmpty();
    }

    /**
     * @return the number of instances in the object.
     */
    public int size()
    {
        return mInstances.size();
    }

    /**
     * @return the underlying list of instances.
     */
    public List<DuplicateContentDetailsInfo> toList()
    {
        return mInstances;
    }

    /**
     * Turns a single SimilarUrls into compressed JSON for storage.
     * @param instances The instances object to convert to a JSON byte array.
     * @return the ByteArray of compressed JSON made up from the instances list, or a blank ByteArray if
     * the object was itself empty.
     */
    public static ByteArray toJson(SimilarUrls instances)
    {
        ByteArray fieldValueList = new ByteArray();
        if (!instances.isEmpty())
        {
            String json = new Gson().toJson(instances);
            fieldValueList = new ByteArray(SfStringUtils.compress(json));
        }
        return fieldValueList;
    }

    /**
     * Allows the loading of a SimilarUrls from a compressed JSON byte array, making up a List of
     * DuplicateContentDetailsInfo objects.
     * @param byteArray a ByteArray with compressed JSON data in it.
     * @return a SimilarUrls object, empty if the data was blank or could not be uncompressed.
     */
    public static SimilarUrls fromJson(ByteArray byteArray)
    {
        SimilarUrls instances = new SimilarUrls();
        String json;
        try
        {
            json = SfStringUtils.uncompress(byteArray.getBytes());
        }
        catch (IOException e)
        {
            json = "";
        }
        if (!json.isBlank())
        {
            instances = new Gson().fromJson(json, SimilarUrls.class);
        }
        return instances;
    }

    @Override
    public String toString()
    {
        return new SfToStringBuilder("SimilarUrls", this)
                .append("instances", mInstances)
                .toString();
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if ((obj == null) || (getClass() != obj.getClass()))
        {
            return false;
        }
        SimilarUrls rhs = ((SimilarUrls) obj);
        return new EqualsBuilder()
                .append(mInstances, rhs.mInstances)
                .isEquals();
    }

    @Override
    public int hashCode()
    {
        return new HashCodeBuilder(17, 37)
                .append(mInstances)
                .toHashCode();
    }
}
