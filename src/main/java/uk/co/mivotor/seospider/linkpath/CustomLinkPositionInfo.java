package uk.co.mivotor.seospider.linkpath;

import java.io.Serializable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import seo.spider.config.ExtractionConfigStatus;

import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.string.SfToStringBuilder;

/**
 * Encapsulation of user-defined custom link position details. Provides access to the name used to reference this position, for both system and user
 * purposes. Also provides access to the search for this position entered by the user.
 */
public class CustomLinkPositionInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Cached version of a config status indicating an invalid search. This occurs when a position has no search term configured by the user. */
    private static final ExtractionConfigStatus defaultSearchConfig = ExtractionConfigStatus.createInvalid(UiStrings.getConfigurationCustomLinkPositionsInvalidEmptySearch());

    /** Name used to refer to this position. */
    private String mName;

    private String mSearchTerm;

    /**
     * @param name displayed name for position
     * @param searchTerm text used to locate this position in link paths, may be null or blank, which makes the search invalid
     */
    public CustomLinkPositionInfo(String name, String searchTerm) {
        mName = name;
        mSearchTerm = searchTerm;
    }

    /**
     * @return the name used to refer to this position
     */
    public String getName() {
        return mName;
    }

    /**
     * @param name displayed name for position
     */
    public void setName(String name) {
        mName = name;
    }

    /**
     * @return the search term entered by the user used to find positions in link paths
     */
    public String getSearchTerm() {
        return mSearchTerm;
    }

    /**
     * @param searchTerm text to find matching positions in link path
     */
    public void setSearchTerm(String searchTerm) {
        mSearchTerm = searchTerm;
    }

    /**
     * Builds an {@link ExtractionConfigStatus} indicating if the user-defined search for a custom link position is valid.
     * @return if the user-defined search is valid, or invalid and indicating a suitable reason as to why
     */
    public ExtractionConfigStatus getSearchConfig() {
        ExtractionConfigStatus searchStatus = ExtractionConfigStatus.createValid();
        if (mSearchTerm == null || mSearchTerm.isBlank()) {
            searchStatus = defaultSearchConfig;
        }
        return searchStatus;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CustomLinkPositionInfo that = (CustomLinkPositionInfo) o;

        return new EqualsBuilder()
            .append(mName, that.mName)
            .append(mSearchTerm, that.mSearchTerm)
            .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37)
            .append(mName)
            .append(mSearchTerm)
            .toHashCode();
    }

    @Override public String toString() {
        return new SfToStringBuilder("CustomLinkPositionInfo", this)
            .append("mName", mName)
            .append("mSearchTerm", mSearchTerm)
            .toString();
    }
}
