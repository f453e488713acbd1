/*
 * Holds Search Console import settings: a date range, general API settings, device and country
 * filters, a query filter operator with its text, and an enabled flag. The constructor starts with
 * ALL, NONE and empty values and resets the date range. readObject restores NONE and "" for the
 * two query filter fields when a stored instance comes back without them. equals and hashCode
 * cover every setting except mEnabled, which only toString and the accessors read.
 */
package seo.spider.config;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import seo.spider.google.searchconsole.DeviceType;
import seo.spider.google.searchconsole.FilterOperator;

import uk.co.mivotor.util.iso.Iso31661Alpha3CountryCode;
import uk.co.mivotor.utils.string.SfToStringBuilder;

public class SpiderGSCConfig implements Serializable
{
	private static final long	serialVersionUID	= 1L;

	/** The GSC date range configuration. */
	private DateRangeConfig		mDateRange;

	/** General API settings. */
	private DefaultGeneralApiConfig		mGeneral;

	/** The device filter. */
	private DeviceType			mDevice;

	/**
	 * Unlike the operator and query text, a null country or device from a stored instance is not
	 * defaulted by readObject.
	 */
	private Iso31661Alpha3CountryCode		mCountry;

	private FilterOperator		mFilterOperator;

	private String				mSearchQueryFilter;

	/** The GSC enabled flag. */
	private boolean				mEnabled			= false;

	/**
	 * Creates a new {@link SpiderGSCConfig} with default settings.
	 */
	public SpiderGSCConfig()
	{
		mDateRange = new DateRangeConfig();
		mGeneral = new DefaultGeneralApiConfig(100000);

		mDateRange.resetDates();

		mDevice = DeviceType.ALL;
		mCountry = Iso31661Alpha3CountryCode.NONE;

		mFilterOperator = FilterOperator.NONE;
		mSearchQueryFilter = "";
	}

	/**
	 * Defaults fields that are null after de-serialisation: the filter
	 * operator becomes NONE and the search query filter an empty string.
	 *
	 * @param pInputStream the input stream
	 * @throws IOException Signals that an I/O exception has occurred.
	 * @throws ClassNotFoundException the class not found exception
	 */
	private void readObject(ObjectInputStream pInputStream) throws IOException, ClassNotFoundException
	{
		// defaultReadObject must run first so the fields are populated before the null checks. A
		// field absent from the stored stream arrives as null, and the checks below turn it into a
		// usable default.
		pInputStream.defaultReadObject();

		if (mFilterOperator == null)
			mFilterOperator = FilterOperator.NONE;

		if (mSearchQueryFilter == null)
			mSearchQueryFilter = "";
	}

	public DateRangeConfig getDateRange()
	{
		return mDateRange;
	}

	/**
	 * There is no setter, so callers change the general settings through this returned reference,
	 * which is the live DefaultGeneralApiConfig typed as ApiConfigSettings.
	 */
	public ApiConfigSettings getGeneral()
	{
		return mGeneral;
	}

	public DeviceType getDevice()
	{
		return mDevice;
	}

	public void setDevice(DeviceType pDevice)
	{
		mDevice = pDevice;
	}

	public Iso31661Alpha3CountryCode getCountry()
	{
		return mCountry;
	}

	public void setCountry(Iso31661Alpha3CountryCode pCountry)
	{
		mCountry = pCountry;
	}

	public FilterOperator getFilterOperator()
	{
		return mFilterOperator;
	}

	public void setFilterOperator(FilterOperator pFilterOperator)
	{
		mFilterOperator = pFilterOperator;
	}

	public String getSearchQueryFilter()
	{
		return mSearchQueryFilter;
	}

	public void setSearchQueryFilter(String pSearchQueryFilter)
	{
		// Any value is accepted here, including null. Null is replaced only during
		// deserialization.
		mSearchQueryFilter = pSearchQueryFilter;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (obj == null || getClass() != obj.getClass())
		{
			return false;
		}

		// mEnabled is not compared, so configs that differ only in being enabled are equal.
		SpiderGSCConfig pGscConfig = (SpiderGSCConfig) obj;

		// @formatter:off
		return new EqualsBuilder()
				.append(mDateRange, pGscConfig.mDateRange)
				.append(mGeneral, pGscConfig.mGeneral)
				.append(mDevice, pGscConfig.mDevice)
				.append(mCountry, pGscConfig.mCountry)
				.append(mFilterOperator, pGscConfig.mFilterOperator)
				.append(mSearchQueryFilter, pGscConfig.mSearchQueryFilter)
				.isEquals();
		// @formatter:on
	}

	@Override
	public int hashCode()
	{
		// @formatter:off
		return new HashCodeBuilder(17, 37).append(mDateRange).append(mGeneral).append(mDevice).append(mCountry)
				.append(mFilterOperator).append(mSearchQueryFilter).toHashCode();
		// @formatter:on
	}

	@Override
	public String toString()
	{
		// @formatter:off
		return new SfToStringBuilder("SpiderGSCConfig", this)
				.append("mDateRange", mDateRange)
				.append("mGeneral", mGeneral)
				.append("mDevice", mDevice)
				.append("mCountry", mCountry)
				.append("mFilterOperator", mFilterOperator)
				.append("mSearchQueryFilter", mSearchQueryFilter)
				.append("mEnabled", mEnabled)
				.toString();
		// @formatter:on
	}

	public void setEnabled(boolean pEnabled)
	{
		mEnabled = pEnabled;
	}

	public boolean isEnabled()
	{
		return mEnabled;
	}
}
