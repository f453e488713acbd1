/*
 * Records one HTML form found in a page's HTML as an immutable pair: the form's action URL and the
 * type of path it used. Equality and hashing cover both fields, so duplicate forms compare equal.
 */
package uk.co.mivotor.seospider.data.forms;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import uk.co.mivotor.seospider.data.LinkPathType;
import uk.co.mivotor.utils.string.SfToStringBuilder;
import uk.co.mivotor.utils.utils.DontObfuscate;

/**
 * Contains the HTML Form details recorded from the page's HTML.
 */
@DontObfuscate
public class HtmlForm
{
    private final String mActionUrl;
    private final LinkPathType mPathType;

    /**
     * Only code in this package can call the constructor; HtmlFormCollection.addHtmlForm creates
     * instances from an EncodedUrl.
     */
    HtmlForm(String formActionUrl, LinkPathType pathType)
    {
        mActionUrl = formActionUrl;
        mPathType = pathType;
    }

    public String getActionUrl()
    {
        return mActionUrl;
    }

    public LinkPathType getPathType()
    {
        return mPathType;
    }

    /**
     * Uses getClass for the class check, so subclasses never compare equal. Both fields are
     * compared null-safely by EqualsBuilder.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        HtmlForm htmlForm = (HtmlForm) o;
        return new EqualsBuilder()
            .append(mActionUrl, htmlForm.mActionUrl)
            .append(mPathType, htmlForm.mPathType)
            .isEquals();
    }

    @Override
    public int hashCode()
    {
        return new HashCodeBuilder(17, 37)
            .append(mActionUrl)
            .append(mPathType)
            .toHashCode();
    }

    @Override
    public String toString()
    {
        return new SfToStringBuilder("HtmlForm", this)
            .append("mActionUrl", mActionUrl)
            .append("mPathType", mPathType)
            .toString();
    }
}
