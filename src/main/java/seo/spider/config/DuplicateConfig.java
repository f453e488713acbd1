/*
 * Three near-duplicate settings: checking is off by default, the threshold is 90, and the
 * restriction to indexable pages is on. These are plain setters and getters with no validation and
 * no change counter, unlike ContentConfig.
 */
package seo.spider.config;

import java.io.Serializable;

import uk.co.mivotor.utils.string.SfToStringBuilder;

public class DuplicateConfig implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private boolean mNearDuplicateChecking = false;
	/**
	 * The setter does no range check, so any int, negatives included, is stored as given.
	 */
	private int mNearDuplicateThreshold = 90;
	private boolean mOnlyIndexableForDuplicates = true;
	
	// Setters
	public void setNearDuplicateThreshold(int aNearDuplicateThreshold) { mNearDuplicateThreshold = aNearDuplicateThreshold; }
	public void setNearDuplicateChecking(boolean aNearDuplicateChecking) { mNearDuplicateChecking = aNearDuplicateChecking; }
	public void setOnlyIndexableForDuplicates(boolean aIndexableForDuplicateFilters) { mOnlyIndexableForDuplicates = aIndexableForDuplicateFilters; }

	// Getters
	public int getNearDuplicateThreshold() { return mNearDuplicateThreshold; }
	public boolean isNearDuplicateChecking() { return mNearDuplicateChecking; }
	public boolean isOnlyIndexableForDuplicates() { return mOnlyIndexableForDuplicates; }

	
	/*
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Lists all three fields under the class name.
		return new SfToStringBuilder("DuplicateConfig", this)
		.append("mNearDuplicateChecking", mNearDuplicateChecking)
		.append("mNearDuplicateThreshold", mNearDuplicateThreshold)
		.append("mOnlyIndexableForDuplicates", mOnlyIndexableForDuplicates)
		.toString();
	}
}
