/*
 * Holds Google Analytics import settings: a date range, URL matching flags, a result cap, the
 * selected metric headers, an ordered list of dimension headers, and crawl and enabled flags. The
 * no-argument constructor builds its defaults from GaDefaultMetrics and GaColumnRegistry. The copy
 * constructor builds new Calendar clones and new header objects from the source's. Whenever
 * metrics or dimensions are replaced or reset, syncMetricsWithDimensions copies each dimension
 * onto the metric with the same GA name and refreshes the metrics. Every date assignment in this
 * class truncates the time to midnight.
 */
package seo.spider.config;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import seo.spider.configwindows.google.service.DateRangeModel;
import seo.spider.googleanalytics.GAColumnHeader;
import seo.spider.googleanalytics.GAColumnHeaders;
import seo.spider.googleanalytics.metrics.GaColumnRegistry;
import seo.spider.googleanalytics.metrics.GaDefaultMetrics;

import uk.co.mivotor.utils.utils.NumberFormat;

public class SpiderGAConfig implements Serializable, ApiConfigSettings, DateRangeModel
{
	private static final long			serialVersionUID	= 1L;

	/**
	 * The dates are held and returned by reference. The setters truncate the caller's own Calendar
	 * in place, and the getters hand out the live object, so mutating a returned Calendar changes
	 * this config.
	 */
	private Calendar					mStartDate;
	private Calendar					mEndDate;

	private boolean						mIgnoreUrlTrailingSlash;
	private boolean						mIgnoreUrlCase;

	private boolean						mLimitMaxResults;
	private int							mMaxResults;

	private GAColumnHeaders				mUserSelectedMetrics;

	// Ordered list of the selected dimension column headers
	private List<GAColumnHeader>		mUserSelectedDimensions;

	private boolean						mCrawlResults;

	/**
	 * mEnabled is copied by the copy constructor and printed by toString, but it is left out of
	 * equals and hashCode. Two configs that differ only in this flag therefore compare equal.
	 */
	private boolean						mEnabled			= false;

	public SpiderGAConfig(SpiderGAConfig pSpiderGAConfig)
	{
		// The source's dates, metrics and dimension list must be non-null, because each is
		// dereferenced here.
		mStartDate = (Calendar) pSpiderGAConfig.mStartDate.clone();
		mEndDate = (Calendar) pSpiderGAConfig.mEndDate.clone();
		mIgnoreUrlTrailingSlash = pSpiderGAConfig.mIgnoreUrlTrailingSlash;
		mIgnoreUrlCase = pSpiderGAConfig.mIgnoreUrlCase;
		mLimitMaxResults = pSpiderGAConfig.mLimitMaxResults;
		mMaxResults = pSpiderGAConfig.mMaxResults;
		mUserSelectedMetrics = new GAColumnHeaders(pSpiderGAConfig.mUserSelectedMetrics);

		// The dimensions go into a fresh ArrayList one header at a time, which keeps their order.
		// The list is modifiable, which pruneUnavailableColumns relies on when it calls removeIf.
		mUserSelectedDimensions = new ArrayList<>();

		for (GAColumnHeader gaColumnHeader : pSpiderGAConfig.mUserSelectedDimensions)
		{
			mUserSelectedDimensions.add(new GAColumnHeader(gaColumnHeader));
		}

		mCrawlResults = pSpiderGAConfig.mCrawlResults;
		mEnabled = pSpiderGAConfig.mEnabled;
	}

	public SpiderGAConfig()
	{
		super();

		initDates();

		mIgnoreUrlTrailingSlash = true;
		mIgnoreUrlCase = false;
		mLimitMaxResults = true;

		mMaxResults = 100000;

		mUserSelectedMetrics = GaDefaultMetrics.build();
		// Unlike the reset methods, the constructor assigns both defaults without running
		// syncMetricsWithDimensions.
		mUserSelectedDimensions = GaColumnRegistry.build().getDefaultDimensions();

		mCrawlResults = false;
	}

	/**
	 * Start is one month before now and end is one day before now, both cut to 00:00:00.000, so
	 * the range is roughly a month ending yesterday. On the 31st, when the previous month is
	 * shorter, add(MONTH, -1) clamps the start to that month's last day.
	 */
	public void initDates()
	{
		// By default, initialise with 1-month range, ending yesterday
		mStartDate = Calendar.getInstance();
		mStartDate.add(Calendar.MONTH, -1);

		mEndDate = Calendar.getInstance();
		mEndDate.add(Calendar.DAY_OF_YEAR, -1);

		truncateTime(mStartDate);
		truncateTime(mEndDate);
	}

	@Override
	public Calendar getStartDate()
	{
		return mStartDate;
	}

	@Override
	public void setStartDate(Calendar pStartDate)
	{
		mStartDate = pStartDate;
		// Truncation changes the passed Calendar itself, so the caller's object also loses its
		// time of day.
		truncateTime(mStartDate);
	}

	@Override
	public Calendar getEndDate()
	{
		return mEndDate;
	}

	@Override
	public void setEndDate(Calendar pEndDate)
	{
		mEndDate = pEndDate;
		truncateTime(mEndDate);
	}

	@Override
	public boolean getIgnoreUrlTrailingSlash()
	{
		return mIgnoreUrlTrailingSlash;
	}

	@Override
	public void setIgnoreUrlTrailingSlash(boolean pIgnoreUrlTrailingSlash)
	{
		mIgnoreUrlTrailingSlash = pIgnoreUrlTrailingSlash;
	}

	@Override
	public boolean getIgnoreUrlCase()
	{
		return mIgnoreUrlCase;
	}

	@Override
	public void setIgnoreUrlCase(boolean pIgnoreUrlCase)
	{
		mIgnoreUrlCase = pIgnoreUrlCase;
	}

	@Override
	public boolean getLimitMaxResults()
	{
		return mLimitMaxResults;
	}

	@Override
	public void setLimitMaxResults(boolean pLimitMaxResults)
	{
		mLimitMaxResults = pLimitMaxResults;
	}

	@Override
	public int getMaxResults()
	{
		return mMaxResults;
	}

	@Override
	public void setMaxResults(int pMaxResults)
	{
		mMaxResults = pMaxResults;
	}

	@Override
	public boolean getCrawlResults()
	{
		return mCrawlResults;
	}

	@Override
	public void setCrawlResults(boolean pCrawlResults)
	{
		mCrawlResults = pCrawlResults;
	}

	public GAColumnHeaders getUserSelectedMetrics()
	{
		return mUserSelectedMetrics;
	}

	public void setUserSelectedMetrics(GAColumnHeaders pUserSelectedMetrics)
	{
		// The passed headers are stored without copying. The sync that follows sets dimensions on
		// them and calls refresh, so the caller's object is modified too.
		mUserSelectedMetrics = pUserSelectedMetrics;

		// Re-apply the selected dimensions to the new metrics
		syncMetricsWithDimensions();
	}

	public void resetUserSelectedMetrics()
	{
		// Rebuilding the defaults and then syncing makes the new metrics pick up the currently
		// selected dimensions.
		mUserSelectedMetrics = GaDefaultMetrics.build();

		syncMetricsWithDimensions();
	}

	// Selected dimensions, excluding unavailable ones
	public List<GAColumnHeader> getActiveDimensions()
	{
		// A new list is built on every call and the stored list is left untouched, unlike
		// pruneUnavailableColumns, which removes those headers for good.
		return mUserSelectedDimensions.stream().filter(h -> !h.getColumnHdrType().isUnavailable()).collect(Collectors.toList());
	}

	public void resetUserSelectedDimensions()
	{
		mUserSelectedDimensions = GaColumnRegistry.build().getDefaultDimensions();

		syncMetricsWithDimensions();
	}

	/**
	 * For every pair of metric and dimension with equal GA names, the metric takes the dimension's
	 * value. A metric with no match keeps its current dimension. If two dimensions share a name,
	 * the later one in list order wins. refresh runs even when nothing matched.
	 */
	public void syncMetricsWithDimensions()
	{
		// Copy each selected dimension onto the metric of the same name, then refresh the metrics
		for (GAColumnHeader metric : mUserSelectedMetrics.getHeaders())
		{
			for (GAColumnHeader dimension : mUserSelectedDimensions)
			{
				if (metric.getGaName().equals(dimension.getGaName()))
				{
					metric.setDimension(dimension.getDimension());
				}
			}
		}

		mUserSelectedMetrics.refresh();
	}

	/**
	 * Available metrics are copied into a new container and pushed through setUserSelectedMetrics
	 * so that the sync and refresh run. Dimensions are pruned only afterwards, so an unavailable
	 * dimension can still be copied onto a kept metric of the same name during that sync.
	 */
	public void pruneUnavailableColumns()
	{
		GAColumnHeaders tNewMetrics = new GAColumnHeaders();
		mUserSelectedMetrics.getHeaders().stream().filter(h -> !h.getColumnHdrType().isUnavailable()).forEach(tNewMetrics::add);

		setUserSelectedMetrics(tNewMetrics);

		mUserSelectedDimensions.removeIf(h -> h.getColumnHdrType().isUnavailable());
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

		// Calendar.equals also compares time zone and calendar settings, so two configs with the
		// same day in different zones are unequal.
		SpiderGAConfig pGAConfig = (SpiderGAConfig) obj;

		// @formatter:off
		return new EqualsBuilder()
				.append(mIgnoreUrlTrailingSlash, pGAConfig.mIgnoreUrlTrailingSlash)
				.append(mIgnoreUrlCase, pGAConfig.mIgnoreUrlCase)
				.append(mLimitMaxResults, pGAConfig.mLimitMaxResults)
				.append(mMaxResults, pGAConfig.mMaxResults)
				.append(mCrawlResults, pGAConfig.mCrawlResults)
				.append(mStartDate, pGAConfig.mStartDate)
				.append(mEndDate, pGAConfig.mEndDate)
				.append(mUserSelectedMetrics, pGAConfig.mUserSelectedMetrics)
				.append(mUserSelectedDimensions, pGAConfig.mUserSelectedDimensions)
				.isEquals();
		// @formatter:on
	}

	@Override
	public int hashCode()
	{
		// @formatter:off
		return new HashCodeBuilder(17, 37)
				.append(this.mStartDate)
				.append(this.mEndDate)
				.append(this.mIgnoreUrlTrailingSlash)
				.append(this.mIgnoreUrlCase)
				.append(this.mLimitMaxResults)
				.append(this.mMaxResults)
				.append(this.mUserSelectedMetrics)
				.append(this.mUserSelectedDimensions)
				.append(this.mCrawlResults)
				.toHashCode();
		// @formatter:on
	}

	@Override
	public String toString()
	{
		String NEWLINE = System.getProperty("line.separator");
		StringBuilder tStringBuilder = new StringBuilder();

		// @formatter:off
		tStringBuilder.append("SpiderGAConfig [");
		tStringBuilder.append(NEWLINE).append("mStartDate=").append(formatDate(mStartDate));
		tStringBuilder.append(NEWLINE).append("mEndDate=").append(formatDate(mEndDate));
		tStringBuilder.append(NEWLINE).append("mIgnoreUrlTrailingSlash=").append(mIgnoreUrlTrailingSlash);
		tStringBuilder.append(NEWLINE).append("mIgnoreUrlCase=").append(mIgnoreUrlCase);
		tStringBuilder.append(NEWLINE).append("mLimitMaxResults=").append(mLimitMaxResults);
		tStringBuilder.append(NEWLINE).append("mMaxResults=").append(NumberFormat.DEV.format(mMaxResults));
		tStringBuilder.append(NEWLINE).append("mUserSelectedMetrics=").append(describeMetrics());
		tStringBuilder.append(NEWLINE).append("mUserSelectedDimensions=").append(describeDimensions());
		tStringBuilder.append(NEWLINE).append("mCrawlResults=").append(mCrawlResults);
		tStringBuilder.append(NEWLINE).append("mEnabled=").append(mEnabled);
		tStringBuilder.append("]");
		// @formatter:on

		return tStringBuilder.toString();
	}

	private String formatDate(Calendar pCal)
	{
		// A fresh formatter is built per call, so no SimpleDateFormat instance is shared between
		// callers.
		SimpleDateFormat tSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return tSimpleDateFormat.format(pCal.getTime());
	}

	private void truncateTime(Calendar pCalendar)
	{
		// HOUR_OF_DAY, not HOUR, is cleared, so an afternoon time such as 14:30:15.250 also
		// becomes 00:00:00.000 on the same day.
		pCalendar.set(Calendar.HOUR_OF_DAY, 0);
		pCalendar.set(Calendar.MINUTE, 0);
		pCalendar.set(Calendar.SECOND, 0);
		pCalendar.set(Calendar.MILLISECOND, 0);
	}

	/**
	 * Each GA name is followed by a comma, so two metrics print as "[a,b,]" and an empty set
	 * prints as "[]".
	 */
	private String describeMetrics()
	{
		StringBuilder tStringBuilder = new StringBuilder();

		tStringBuilder.append("[");

		for (GAColumnHeader tColumnHeader : mUserSelectedMetrics.getHeaders())
		{
			tStringBuilder.append(tColumnHeader.getGaName());
			tStringBuilder.append(",");
		}

		tStringBuilder.append("]");

		return tStringBuilder.toString();
	}

	private String describeDimensions()
	{
		StringBuilder tStringBuilder = new StringBuilder();

		tStringBuilder.append("[");

		for (GAColumnHeader tColumnHeader : mUserSelectedDimensions)
		{
			// Each dimension prints as "(name->dimension)", followed by a comma.
			tStringBuilder.append("(").append(tColumnHeader.getGaName()).append("->")
					.append(tColumnHeader.getDimension()).append(")");
			tStringBuilder.append(",");
		}

		tStringBuilder.append("]");

		return tStringBuilder.toString();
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
