/*
 * A plain settings bean behind ApiConfigSettings. It holds URL matching flags for a trailing slash
 * and for case, a result limit with its own on/off flag, and a crawl-results flag. It has value
 * equality over all five fields. Only the limit comes from the caller; the other settings start
 * from fixed defaults. There are no bounds checks or change notifications.
 */
package seo.spider.config;

import java.io.Serializable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import uk.co.mivotor.utils.utils.NumberFormat;

public class DefaultGeneralApiConfig implements Serializable, ApiConfigSettings {
	
	private static final long serialVersionUID = 1L;

	// Member Variables
	private boolean mIgnoreUrlTrailingSlash = true;
	private boolean mIgnoreUrlCase = false;
	private boolean mLimitMaxResults = true;
	/**
	 * Stored exactly as given; zero and negative values are accepted by both the constructor and
	 * the setter.
	 */
	private int mMaxResults;
	private boolean mCrawlResults;
	
	// Constructors
	public DefaultGeneralApiConfig(int aMaxResultsLimit) {
		// Defaults for the rest: trailing slash ignored, case respected, limiting on, crawl
		// results off.
		mMaxResults = aMaxResultsLimit;
		mCrawlResults = false;
	}

	
	// Getters
	@Override
	public boolean getIgnoreUrlTrailingSlash() { return mIgnoreUrlTrailingSlash; }

	@Override
	public void setIgnoreUrlTrailingSlash(boolean aIgnoreUrlTrailingSlash) { mIgnoreUrlTrailingSlash = aIgnoreUrlTrailingSlash; }
	
	@Override
	public boolean getIgnoreUrlCase() { return mIgnoreUrlCase; }
	
	@Override
	public void setIgnoreUrlCase(boolean aIgnoreUrlCase) { mIgnoreUrlCase = aIgnoreUrlCase; }
	
	@Override
	public boolean getLimitMaxResults() { return mLimitMaxResults; }
	
	@Override
	public void setLimitMaxResults(boolean aLimitMaxResults) { mLimitMaxResults = aLimitMaxResults; }
	
	@Override
	public int getMaxResults() { return mMaxResults; }

	@Override
	public void setMaxResults(int aMaxResults) { mMaxResults = aMaxResults; }
	
	@Override
	public boolean getCrawlResults() { return mCrawlResults; }
	
	@Override
	public void setCrawlResults(boolean aCrawlResults) { mCrawlResults = aCrawlResults; }
	
	// Methods
		/* (non-Javadoc)
		 * @see java.lang.Object#equals(java.lang.Object)
		 */
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null || getClass() != obj.getClass())
				return false;
			DefaultGeneralApiConfig rhs = (DefaultGeneralApiConfig) obj;
			// Compares all five fields, including mMaxResults when mLimitMaxResults is false, so
			// two configs that differ only in an unused limit are still unequal.
			return new EqualsBuilder()
					.append(mIgnoreUrlTrailingSlash, rhs.mIgnoreUrlTrailingSlash)
					.append(mIgnoreUrlCase, rhs.mIgnoreUrlCase)
					.append(mLimitMaxResults, rhs.mLimitMaxResults)
					.append(mMaxResults, rhs.mMaxResults)
					.append(mCrawlResults, rhs.mCrawlResults)
					.isEquals();
		}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Appends the same fields in the same order as equals, so hashCode stays consistent with
		// it; 17 and 37 are the builder's odd seed and multiplier.
		return new HashCodeBuilder(17, 37)
			.append(mIgnoreUrlTrailingSlash)
			.append(mIgnoreUrlCase)
			.append(mLimitMaxResults)
			.append(mMaxResults)
			.append(mCrawlResults)
			.toHashCode();
	}
	
	@Override
	public String toString() {
		// Puts each field on its own line using the platform separator.
		final String lineSeparator = System.getProperty("line.separator");
		return "DefaultGeneralApiConfig ["
				+ lineSeparator
				+ "mIgnoreUrlTrailingSlash=" + mIgnoreUrlTrailingSlash
				+ lineSeparator
				+ "mIgnoreUrlCase=" + mIgnoreUrlCase
				+ lineSeparator
				+ "mLimitMaxResults=" + mLimitMaxResults
				+ lineSeparator
				+ "mMaxResults=" + NumberFormat.DEV.format(mMaxResults)
				+ lineSeparator
				+ "mCrawlResults=" + mCrawlResults + "]";
	}

}
