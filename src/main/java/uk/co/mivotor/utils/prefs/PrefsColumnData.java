/*
 * Mutable settings for one column, keyed by names fixed at construction. A new instance is
 * visible, searchable and unsorted, with width -1. It is Serializable with a fixed
 * serialVersionUID, so stored instances stay readable while the fields stay unchanged.
 */
package uk.co.mivotor.utils.prefs;

import java.io.Serializable;

import uk.co.mivotor.utils.utils.SortType;

/**
 * The user's stored settings for one table column: shown or not, searched or not, sort order
 * and width.
 */
public class PrefsColumnData implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String mCanonicalName;
    private final String mBaseName;
    private boolean mVisible = true;
    private boolean mSearchEnabled = true;
    private SortType mSortType = SortType.UNSORTED;
    /**
     * -1 is the starting value until a width is stored.
     */
    private double mWidth = -1;

    public PrefsColumnData(String canonicalName, String baseName) {
        mCanonicalName = canonicalName;
        mBaseName = baseName;
    }

    public String getCanonicalName() {
        return mCanonicalName;
    }

    public String getBaseName() {
        return mBaseName;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    public boolean isSearchEnabled() {
        return mSearchEnabled;
    }

    public void setSearchEnabled(boolean searchEnabled) {
        mSearchEnabled = searchEnabled;
    }

    public SortType getSortType() {
        return mSortType;
    }

    public void setSortType(SortType sortType) {
        mSortType = sortType;
    }

    public double getWidth() {
        return mWidth;
    }

    public void setWidth(double width) {
        mWidth = width;
    }

    @Override
    public String toString() {
        // The base name, the search flag and the width are left out of this text.
        return "PrefsColumnData [mCanonicalName=" + mCanonicalName + ", mVisible=" + mVisible + ", mSortType=" + mSortType + "]";
    }
}
