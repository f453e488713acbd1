/*
 * Serializable record of a chosen Google Analytics account, property, profile and segment, each
 * kept by display name and by id. It also holds the login user name and the website URL. Only the
 * user name can change after construction, through its setter. The no-arg constructor fills every
 * field with an empty string and the copy constructor copies all ten. On deserialization,
 * readObject supplies values that older saved configs lack, so those getters do not return null.
 */
package seo.spider.googleanalytics;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Objects;

import uk.co.mivotor.utils.google.service.GoogleServiceAccountConfig;

public class GAAccountConfig implements GoogleServiceAccountConfig {
	private static final long serialVersionUID = 1L;

	/**
	 * The only field with a setter; the copy constructor and equals both include it.
	 */
	private String mAccountUserName;
	
	private final String mAccount;
	private final String mProperty;
	private final String mProfile;
	private final String mSegment;

 	/**
 	 * Left non-final so that readObject can assign it when an older stream has no value;
 	 * mPropertyId and mWebsiteUrl are treated the same way.
 	 */
 	private String mAccountId;
	private String mPropertyId;
	private final String mProfileId;
	private final String mSegmentId;

	private String mWebsiteUrl;

	/**
	 * For a default config every getter returns an empty string, never null.
	 */
	public GAAccountConfig() {
		mAccountUserName = "";
		mAccount = "";
		mAccountId = "";
		mProperty = "";
		mPropertyId = "";
		mProfile = "";
		mProfileId = "";
		mSegment = "";
		mSegmentId = "";
		mWebsiteUrl = "";
	}

	/**
	 * A field-by-field copy of immutable Strings, so later setAccountUserName calls on either
	 * object do not affect the other.
	 */
	public GAAccountConfig(GAAccountConfig copy) {
		mAccountUserName = copy.mAccountUserName;
		mAccount = copy.mAccount;
		mAccountId = copy.mAccountId;
		mProperty = copy.mProperty;
		mPropertyId = copy.mPropertyId;
		mProfile = copy.mProfile;
		mProfileId = copy.mProfileId;
		mSegment = copy.mSegment;
		mSegmentId = copy.mSegmentId;
		mWebsiteUrl = copy.mWebsiteUrl;
	}

	public GAAccountConfig(String accountUserName, String account, String accountId, String property,
			String propertyId, String profile, String profileId, String segment, String segmentId, String websiteUrl) {
		mAccountUserName = accountUserName;
		mAccount = account;
		mAccountId = accountId;
		mProperty = property;
		mPropertyId = propertyId;
		mProfile = profile;
		mProfileId = profileId;
		mSegment = segment;
		mSegmentId = segmentId;
		mWebsiteUrl = websiteUrl;
	}

	@Override
	public String getAccountUserName() {
		return mAccountUserName;
	}
	
	public void setAccountUserName(String userName) {
		mAccountUserName = userName;
	}
	
	public String getAccount() {
		return mAccount;
	}

	public String getAccountId() {
		return mAccountId;
	}
	
	public String getProperty() {
		return mProperty;
	}

	public String getPropertyId() {
		return mPropertyId;
	}
	
	public String getProfile() {
		return mProfile;
	}

	public String getProfileId() {
		return mProfileId;
	}

	public String getSegment() {
		return mSegment;
	}
	
	public String getSegmentId() {
		return mSegmentId;
	}
	
	public String getWebsiteUrl() {
		return mWebsiteUrl;
	}
	
	/**
	 * Compares all ten fields, with null-safe Objects.equals for each.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof GAAccountConfig)) {
			return false;
		}
		GAAccountConfig other = (GAAccountConfig) obj;
		return Objects.equals(mAccountUserName, other.mAccountUserName)
				&& Objects.equals(mAccount, other.mAccount)
				&& Objects.equals(mAccountId, other.mAccountId)
				&& Objects.equals(mProperty, other.mProperty)
				&& Objects.equals(mPropertyId, other.mPropertyId)
				&& Objects.equals(mProfile, other.mProfile)
				&& Objects.equals(mProfileId, other.mProfileId)
				&& Objects.equals(mSegment, other.mSegment)
				&& Objects.equals(mSegmentId, other.mSegmentId)
				&& Objects.equals(mWebsiteUrl, other.mWebsiteUrl);
	}
	
	/**
	 * Always throws, so configs cannot be stored in hash-based collections even though equals is
	 * overridden.
	 */
	@Override
	public int hashCode() {
		throw new UnsupportedOperationException();
	}

	@Override
	public String toString() {
		return "GAAccountConfig [mAccountUserName=" + mAccountUserName + ", mAccount=" + mAccount + ", mAccountId="
				+ mAccountId + ", mProperty=" + mProperty + ", mPropertyId=" + mPropertyId + ", mProfile=" + mProfile
				+ ", mProfileId=" + mProfileId + ", mSegment=" + mSegment + ", mSegmentId=" + mSegmentId + ", mWebsiteUrl="
				+ mWebsiteUrl + "]";
	}

	/**
	 * Null-safe
	 */
	private void readObject(ObjectInputStream objIn) throws IOException, ClassNotFoundException {
		// Reads all stored fields first; the checks below then patch the fields an older stream
		// left null.
		objIn.defaultReadObject();
		
		// Backwards-compatibility with old configs where this wasn't stored
		if (mWebsiteUrl == null) {
			mWebsiteUrl = "";
		}

		// A missing account id falls back to the user name. If that is also null, the id stays
		// null.
		if (mAccountId == null) {
			mAccountId = mAccountUserName;
		}

		// A missing property id falls back to the property display name; profile and segment ids
		// get no such fallback.
		if (mPropertyId == null) {
			mPropertyId = mProperty;
		}
	}

}
