/*
 * Holds three independent boolean switches for Google Search Console URL inspection, all off by
 * default. Equality and hashing compare those three flags, so two instances with the same settings
 * count as equal.
 */
package seo.spider.config;

import java.io.Serializable;

import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Spider configuration specific to Google Search Console URL inspection.
 */
public class SpiderGSCUrlInspectionConfig implements Serializable {
	
	/**
	 * Fixed serialization version; changing it stops instances written under the old value from
	 * deserializing.
	 */
	private static final long serialVersionUID = 1L;
	
	/** Whether this configuration is selected. */
	private boolean mConfigSelected = false; 
	
	/** Ignore inspecting non-indexable URLs. */
	private boolean mIgnoreNonIndexable = false;

	/** Whether stamping is enabled. */
	private boolean mEnabledStamp = false;

	public boolean isConfigSelected() {
		return mConfigSelected;
	}
	
	public void setConfigSelected(boolean mConfigSelected) {
		this.mConfigSelected = mConfigSelected;
	}
	
	public boolean isIgnoreNonIndexable() {
		return mIgnoreNonIndexable;
	}

	public void setIgnoreNonIndexable(boolean mIgnoreNonIndexable) {
		this.mIgnoreNonIndexable = mIgnoreNonIndexable;
	}

	public boolean isEnabledStamp() {
		return mEnabledStamp;
	}

	public void setEnabledStamp(boolean mEnabledStamp) {
		this.mEnabledStamp = mEnabledStamp;
	}

	@Override
	public boolean equals(Object obj) {
		boolean returnBool = false;
		
		if (this == obj) {
			returnBool = true;
		}
		else if (obj instanceof SpiderGSCUrlInspectionConfig) {
			SpiderGSCUrlInspectionConfig gscConfig = (SpiderGSCUrlInspectionConfig) obj;
			// True only when all three flags match. A null argument fails the instanceof check, so
			// it returns false.
			returnBool = mConfigSelected == gscConfig.mConfigSelected &&
					     mIgnoreNonIndexable == gscConfig.mIgnoreNonIndexable &&
					     mEnabledStamp == gscConfig.mEnabledStamp;
		}
		
		return returnBool;
	}
	
	@Override
	public int hashCode() {
		// Hashes the same three flags that equals compares, so instances that are equal always
		// share a hash code.
		return new HashCodeBuilder(247, 2053981).append(mConfigSelected)
				.append(mIgnoreNonIndexable)
				.append(mEnabledStamp).toHashCode();
	}

	@Override
	public String toString() {
		return "SpiderGSCUrlInspectionConfig [mConfigSelected=" + mConfigSelected + ", mIgnoreNonIndexable=" + mIgnoreNonIndexable
				+ ", mEnabledStamp=" + mEnabledStamp + "]";
	}

}
