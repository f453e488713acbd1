/*
 * Six boolean settings for structured data, three choosing which formats to extract and three
 * choosing validation options, all false by default. Equality, hash code and toString each cover
 * all six. A custom readObject reads each field by name with a false default, so a stream that
 * lacks a field still loads.
 */
package seo.spider.config;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import uk.co.mivotor.utils.string.SfToStringBuilder;

public class SpiderStructuredDataConfig implements Serializable
{

	private static final long serialVersionUID = 1L;

	/**
	 * Each of these turns extraction of one markup format on or off.
	 */
	private boolean mExtractJsonLd;
	private boolean mExtractMicrodata;
	private boolean mExtractRdfa;

	/**
	 * These switch the validation options on or off independently of the extraction flags.
	 */
	private boolean mCaseSensitiveValidation;
	private boolean mGoogleValidation;
	private boolean mSchemaDotOrgValidation;


	public SpiderStructuredDataConfig()
	{
		// Defaults are set in one method, so the constructor and any later reset agree on them.
		resetDefaults();
	}


	public void setExtractJsonLd(boolean extractJsonLd)
	{
		mExtractJsonLd = extractJsonLd;
	}


	public boolean getExtractJsonLd()
	{
		return mExtractJsonLd;
	}


	public void setExtractMicrodata(boolean extractMicrodata)
	{
		mExtractMicrodata = extractMicrodata;
	}


	public boolean getExtractMicrodata()
	{
		return mExtractMicrodata;
	}


	public void setExtractRdfa(boolean extractRdfa)
	{
		mExtractRdfa = extractRdfa;
	}


	public boolean getExtractRdfa()
	{
		return mExtractRdfa;
	}


	public void setCaseSensitiveValidation(boolean caseSensitiveValidation)
	{
		mCaseSensitiveValidation = caseSensitiveValidation;
	}


	public boolean getCaseSensitiveValidation()
	{
		return mCaseSensitiveValidation;
	}


	public void setGoogleValidation(boolean googleValidation)
	{
		mGoogleValidation = googleValidation;
	}


	public boolean getGoogleValidation()
	{
		return mGoogleValidation;
	}


	public void setSchemaDotOrgValidation(boolean schemaDotOrgValidation)
	{
		mSchemaDotOrgValidation = schemaDotOrgValidation;
	}


	public boolean getSchemaDotOrgValidation()
	{
		return mSchemaDotOrgValidation;
	}


	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}

		// getClass rather than instanceof, so an instance of a subclass never equals an instance
		// of this class.
		if ((obj == null) || (getClass() != obj.getClass()))
		{
			return false;
		}

		SpiderStructuredDataConfig rhs = (SpiderStructuredDataConfig) obj;
		// Compares the same six fields that hashCode uses, so equal configs always give equal
		// hashes.
		return new EqualsBuilder()
			.append(mExtractJsonLd, rhs.mExtractJsonLd)
			.append(mExtractMicrodata, rhs.mExtractMicrodata)
			.append(mExtractRdfa, rhs.mExtractRdfa)
			.append(mCaseSensitiveValidation, rhs.mCaseSensitiveValidation)
			.append(mGoogleValidation, rhs.mGoogleValidation)
			.append(mSchemaDotOrgValidation, rhs.mSchemaDotOrgValidation)
			.isEquals();
	}


	@Override
	public int hashCode()
	{
		// HashCodeBuilder requires an odd, non-zero initial value and multiplier; 17 and 37
		// satisfy that.
		return new HashCodeBuilder(17, 37)
			.append(mExtractJsonLd)
			.append(mExtractMicrodata)
			.append(mExtractRdfa)
			.append(mCaseSensitiveValidation)
			.append(mGoogleValidation)
			.append(mSchemaDotOrgValidation)
			.toHashCode();
	}


	@Override
	public String toString()
	{
		return new SfToStringBuilder("SpiderStructuredDataConfig", this)
			.append("mExtractJsonLd", mExtractJsonLd)
			.append("mExtractMicrodata", mExtractMicrodata)
			.append("mExtractRdfa", mExtractRdfa)
			.append("mCaseSensitiveValidation", mCaseSensitiveValidation)
			.append("mGoogleValidation", mGoogleValidation)
			.append("mSchemaDotOrgValidation", mSchemaDotOrgValidation)
			.toString();
	}


	/**
	 * Sets each flag to false, which is also Java's default for boolean fields.
	 */
	private void resetDefaults()
	{
		mExtractJsonLd = false;
		mExtractMicrodata = false;
		mExtractRdfa = false;

		mCaseSensitiveValidation = false;
		mGoogleValidation = false;
		mSchemaDotOrgValidation = false;
	}


	private void readObject(final ObjectInputStream ois) throws IOException, ClassNotFoundException
	{
		// Reading fields by name allows the stream's layout to differ from this class's.
		final ObjectInputStream.GetField fields = ois.readFields();

		// When the stream has no field of this name, the default of false is used; for example, a
		// stream written without mGoogleValidation loads with it off.
		mExtractJsonLd = fields.get("mExtractJsonLd", false);
		mExtractMicrodata = fields.get("mExtractMicrodata", false);
		mExtractRdfa = fields.get("mExtractRdfa", false);

		mCaseSensitiveValidation = fields.get("mCaseSensitiveValidation", false);
		mGoogleValidation = fields.get("mGoogleValidation", false);
		mSchemaDotOrgValidation = fields.get("mSchemaDotOrgValidation", false);
	}

}
