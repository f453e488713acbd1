/*
 * Base for Google Analytics dimensions. By default the API name is the dimension name, the display
 * name serves as the text form, and dimensions sort by display name. Equality requires both the
 * display name and the dimension name to match.
 */
package seo.spider.googleanalytics;

public abstract class AbstractGADimension implements GADimension {
	private static final long serialVersionUID = 1L;

	@Override
	public String getApiName() {
		return getDimensionName();
	}

	@Override
	public String toString() {
		return getDisplayName();
	}

	public int compareDimension(GADimension o) {
		return getDisplayName().compareTo(o.getDisplayName());
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof GADimension)) {
			return false;
		}
		GADimension other = (GADimension) obj;
		return getDisplayName().equals(other.getDisplayName()) && getDimensionName().equals(other.getDimensionName());
	}

	@Override
	public int hashCode() {
		// Combines the same fields that equals compares.
		return 31 * getDisplayName().hashCode() + getDimensionName().hashCode();
	}

	@Override
	public int compareTo(Object o) {
		return compareDimension((GADimension) o);
	}

}
