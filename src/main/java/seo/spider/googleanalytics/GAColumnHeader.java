/*
 * Describes one Google Analytics column: its type, the name sent to the API, the name shown to
 * users, an optional number, its table position and its dimension. create takes the names and
 * dimension from the type. copy carries over the number and dimension but resets the table index
 * to -1. withXXValue rebuilds both names from the type's templates. Headers sort by type, API
 * name, friendly name and then number, while equals also checks table index and dimension.
 */
package seo.spider.googleanalytics;

import java.io.Serializable;
import java.util.Objects;

/**
 * Encapsulates the metadata (metrics/dimensions/properties) about a GA column.
 * Use {@link GAColumnHeaderType} to access name/column properties. Instances of
 * this class are serializable.
 */
public class GAColumnHeader implements Serializable, Comparable {
	private static final long serialVersionUID = 1L;

	private GAColumnHeaderType mColumnHdrType;
	private String mGaName;
	private String mFriendlyName;
	/**
	 * Stays -1 until setTableIndex is called. The copy constructor and equals use it; copy() and
	 * compareHeaders do not.
	 */
	private int mTableIndex = -1;
	private int mXXValue; // will match XX in name. Will be 0 if the type doesn't have an XX value in the name
	/**
	 * May be null; getDimension then falls back to the type's dimension.
	 */
	private GADimension mDimension;

	/**
	 * Copies every field as is, including the table index, unlike copy().
	 */
	public GAColumnHeader(GAColumnHeader gaColumn) {
		mColumnHdrType = gaColumn.mColumnHdrType;
		mGaName = gaColumn.mGaName;
		mFriendlyName = gaColumn.mFriendlyName;
		mTableIndex = gaColumn.mTableIndex;
		mXXValue = gaColumn.mXXValue;
		mDimension = gaColumn.mDimension;
	}

	/**
	 * Both names start as the type's unnumbered templates and the dimension is left unset.
	 */
	private GAColumnHeader(GAColumnHeaderType columnHdrType) {
		mColumnHdrType = columnHdrType;
		mGaName = columnHdrType.getGaName();
		mFriendlyName = columnHdrType.getFriendlyName();
		mXXValue = 0;
	}

	/**
	 * Create a new column header
	 * 
	 * @param columnHdrType
	 *            The column type
	 * @return The new column header
	 */
	public static GAColumnHeader create(GAColumnHeaderType columnHdrType) {
		GAColumnHeader newGaColumn = new GAColumnHeader(columnHdrType);
		newGaColumn.setDimension(columnHdrType.getDimension());
		return newGaColumn;
	}

	/**
	 * Copy a column header
	 * 
	 * @param source
	 *            The source header to base the copy on
	 * @return The copy
	 */
	public static GAColumnHeader copy(GAColumnHeader source) {
		// Names are regenerated from the type rather than copied. For example, a source with
		// number 3 gives names with 3 in place of XX. A null source dimension becomes the type's
		// dimension through getDimension.
		GAColumnHeader copy = new GAColumnHeader(source.getColumnHdrType()).withXXValue(source.getXXValue());
		copy.setDimension(source.getDimension());
		return copy;
	}

	public GAColumnHeaderType getColumnHdrType() {
		return mColumnHdrType;
	}

	/**
	 * Use this value for GA requests
	 */
	public String getGaName() {
		return mGaName;
	}

	/**
	 * Set the XX Value (sequential numbers) for columns which have them like
	 * Goal1Starts, updating the names to match.
	 * 
	 * @param xxValue
	 *            The number to put in place of XX, or 0 for none
	 * @return This column header
	 */
	public GAColumnHeader withXXValue(int xxValue) {
		mXXValue = xxValue;
		// Always starts from the type's templates, not the current names, so calling with 2 and
		// then 5 ends with 5 in the names.
		if (xxValue == 0) {
			mGaName = mColumnHdrType.getGaName();
			mFriendlyName = mColumnHdrType.getFriendlyName();
		} else {
			// The literal XX is replaced by the number, e.g. template "ga:goalXXStarts" with 3
			// gives "ga:goal3Starts".
			mGaName = mColumnHdrType.getGaName().replaceAll("XX", Integer.toString(xxValue));
			mFriendlyName = mColumnHdrType.getFriendlyName().replaceAll("XX", Integer.toString(xxValue));
		}
		return this;
	}

	public int getXXValue() {
		return mXXValue;
	}

	/**
	 * Use this value in the user interface
	 */
	public String getFriendlyName() {
		return mFriendlyName;
	}

	public Class<?> getColumnClass() {
		return mColumnHdrType.getColumnClass();
	}

	public void setDimension(GADimension dim) {
		mDimension = dim;
	}

	public GADimension getDimension() {
		return mDimension == null ? mColumnHdrType.getDimension() : mDimension;
	}
	
	public GAColumnHeaderType.Group getGroup() {
		return mColumnHdrType.getGroup();
	}
	
	public void setTableIndex(int newIndex) {
		mTableIndex = newIndex;
	}

	public int getTableIndex() {
		return mTableIndex;
	}

	/**
	 * Compare two column headers, first by type, then by gaName, friendlyName
	 * and xxValue.
	 * 
	 * @param second
	 *            The second column header to use in a comparison.
	 * @return The comparison result. -ve if this column is smaller than the
	 *         supplied column header, 0 if equal and +ve if larger.
	 */
	public int compareHeaders(GAColumnHeader second) {
		// When the types differ, the order is decided by the type's own compareTo alone.
		if (!mColumnHdrType.equals(second.mColumnHdrType)) {
			return mColumnHdrType.compareTo(second.mColumnHdrType);
		}
		if (!mGaName.equals(second.mGaName)) {
			return mGaName.compareTo(second.mGaName);
		}
		if (!mFriendlyName.equals(second.mFriendlyName)) {
			return mFriendlyName.compareTo(second.mFriendlyName);
		}
		// Returns the difference of the numbers, e.g. 2 against 5 gives -3. Table index and
		// dimension play no part, so two headers can compare as 0 yet not be equal.
		return mXXValue - second.mXXValue;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof GAColumnHeader)) {
			return false;
		}
		GAColumnHeader other = (GAColumnHeader) obj;
		// The type is compared by identity and the names by value. Unlike compareHeaders, equality
		// also needs the same table index and dimension.
		return mColumnHdrType == other.mColumnHdrType
				&& mGaName.equals(other.mGaName) 
				&& mFriendlyName.equals(other.mFriendlyName)
				&& mTableIndex == other.mTableIndex
				&& mXXValue == other.mXXValue
				&& Objects.equals(mDimension, other.mDimension);
	}
	
	@Override
	public int hashCode() {
		// Combines the same fields that equals compares.
		return Objects.hash(mColumnHdrType, mGaName, mFriendlyName, mTableIndex, mXXValue, mDimension);
	}

	@Override
	public String toString() {
		return "GAColumnHeader [mColumnHdrType=" + getColumnHdrType() + ", mGaName=" + getGaName() + ", mFriendlyName="
				+ getFriendlyName() + ", mTableIndex=" + getTableIndex() + ", mXXValue=" + getXXValue()
				+ ", mDimension=" + getDimension() + "]";
	}

	@Override
	public int compareTo(Object o) {
		// Unchecked cast; a non-GAColumnHeader argument throws ClassCastException.
		return compareHeaders((GAColumnHeader) o);
	}

}
