/*
 * Value object pairing the text shown in a table view with the label shown in an overview when
 * real data is not displayed. Both fields are final and set only through the package-private
 * constructors, so outside this package instances come from the check methods or the shared
 * default. Equality and hash code cover both strings, so two instances built from the same texts
 * compare equal.
 */
package uk.co.mivotor.seospider.placeholder;

import static uk.co.mivotor.seospider.messages.UiStrings.getOverviewPlaceholderDefault;
import static uk.co.mivotor.seospider.messages.UiStrings.getTableViewPlaceholderNoData;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import uk.co.mivotor.utils.string.SfToStringBuilder;

/**
 * Container for placeholder data.
 * <p/>
 * <b>Immutable</b>.
 */
public final class PlaceholderData {

    /**
     * Built once when the class loads, with the no-data table text and, through the
     * single-argument constructor, the default overview label.
     */
    private static final PlaceholderData DEFAULT = new PlaceholderData(getTableViewPlaceholderNoData());

    private final String tableViewText;
    private final String overviewLabel;

    PlaceholderData(String tableViewText, String overviewLabel) {
        this.tableViewText = tableViewText;
        this.overviewLabel = overviewLabel;
    }

    /**
     * Uses the default overview placeholder.
     *
     * @param tableViewText The text to display in the table view when the filter for a particular display version is
     *                      chosen.
     */
    PlaceholderData(String tableViewText) {
        this.tableViewText = tableViewText;
        // The label is fetched from the UI strings at construction, so it is fixed for the life of
        // the instance.
        this.overviewLabel = getOverviewPlaceholderDefault();
    }

    public String getTableViewText() {
        return tableViewText;
    }

    /**
     * Returns the same shared instance on every call.
     */
    public static PlaceholderData getDefault() {
        return DEFAULT;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Compares exact runtime classes, so only another PlaceholderData with equal strings can
        // match.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PlaceholderData that = (PlaceholderData)o;
        return new EqualsBuilder()
                .append(tableViewText, that.tableViewText)
                .append(overviewLabel, that.overviewLabel)
                .isEquals();
    }

    @Override
    public int hashCode() {
        // Appends the same two fields as equals, in the same order, so equal instances always
        // produce equal hash codes.
        return new HashCodeBuilder(17, 37)
                .append(tableViewText)
                .append(overviewLabel)
                .toHashCode();
    }

    @Override
    public String toString() {
        return new SfToStringBuilder("PlaceholderData", this)
                .append("mTableViewText", tableViewText)
                .append("mOverviewLabel", overviewLabel)
                .toString();
    }
}
