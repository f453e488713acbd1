/*
 * Tracks crawl throughput with one pausable stop watch, as two rates: an overall rate of URLs per
 * elapsed second and a rate over a trailing 10-second window. Each recordSample call counts one
 * URL and appends the stop watch's current result as a sample. Pruning drops samples more than 10
 * seconds older than now. updatePerformance computes both rates and caches them for
 * getLastPerformanceUpdate, and peekSampleRate previews the window rate without keeping any
 * change.
 */
package seo.spider.spider;

import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.LinkedList;

import seo.spider.time.StopWatch;
import seo.spider.time.StopWatchResult;

import uk.co.mivotor.utils.serialisation.FieldsUnserialiser;

public class SpiderPerformanceMonitor implements Serializable
{
	private static final long serialVersionUID = 1L;
	private StopWatch mAverageStopWatch = new StopWatch();
	private int mTotalUrlsSpidered = 0;
	/**
	 * Elapsed-time readings in recording order. Pruning removes them by age through removeIf, not
	 * by position.
	 */
	private LinkedList<StopWatchResult> mSamples = new LinkedList<>();
	private SpiderPerformance mLastPerformanceUpdate = new SpiderPerformance(0, 0);

	public void start()
	{
		mAverageStopWatch.start();
	}

	public void pause()
	{
		mAverageStopWatch.pause();
	}

	/**
	 * Records a new sample.  This is used to maintain a 'moving average' sample of the rate of crawling of the last
	 * 10 seconds.
	 */
	public void recordSample()
	{
		recordSpideredUrl();
		pruneSamples();
	}

	/**
	 * Prunes expired samples, then recalculates the overall and sample rates and caches them.
	 *
	 * @return The newly cached performance.
	 */
	public SpiderPerformance updatePerformance()
	{
		pruneSamples();

		double averageRate = calculateAverageRate();
		double sampleRate = calculateSampleRate();

		mLastPerformanceUpdate = new SpiderPerformance(averageRate, sampleRate);
		return mLastPerformanceUpdate;
	}

	/**
	 * Computes the window rate as if one more URL had been recorded now, then restores the saved
	 * count and sample list, so callers get a projected rate and the monitor's state is unchanged.
	 * The cached performance is never touched.
	 */
	public double peekSampleRate()
	{
		// A copy is needed because recordSample changes mSamples in place through addLast and
		// removeIf. Restoring the copy also undoes the pruning that recordSample did.
		LinkedList<StopWatchResult> samples = new LinkedList<>(mSamples);
		int totalUrlsSpidered = mTotalUrlsSpidered;
		recordSample();
		double sampleRate = calculateSampleRate();
		mTotalUrlsSpidered = totalUrlsSpidered;
		mSamples = samples;
		return sampleRate;
	}

	/**
	 * The last cached performance update.
	 * @see #updatePerformance()
	 * @return The last performance update.
	 */
	public SpiderPerformance getLastPerformanceUpdate()
	{
		return mLastPerformanceUpdate;
	}

	private void recordSpideredUrl()
	{
		mTotalUrlsSpidered++;
		mSamples.addLast(mAverageStopWatch.getResult());
	}

	private void pruneSamples()
	{
		// remove every sample taken more than 10 seconds before now.
		StopWatchResult now = mAverageStopWatch.getResult();
		mSamples.removeIf(sample -> isSampleExpired(now, sample));
	}

	private static boolean isSampleExpired(StopWatchResult now, StopWatchResult sample)
	{
		// The comparison is strict. With now at 25.0s, a sample at 14.5s is 10.5s old and expires,
		// while a sample at exactly 15.0s is kept.
		return now.getTotalInSeconds() - sample.getTotalInSeconds() > 10.0;
	}

	private double calculateAverageRate() {
		StopWatchResult result = mAverageStopWatch.getResult();
		// The int count is divided as a double. For example, 120 URLs over 60 seconds gives 2.0.
		// With zero elapsed seconds the result is Infinity, or NaN when the count is also zero,
		// and nothing is thrown.
		return mTotalUrlsSpidered / result.getTotalInSeconds();
	}

	private double getCappedElapsedSeconds()
	{
		// use the smaller of the elapsed time and the 10 second sample period.
		return Math.min(10.0, mAverageStopWatch.getResult().getTotalInSeconds());
	}

	private double calculateSampleRate() {
		double cappedSeconds = getCappedElapsedSeconds();
		// Capping keeps the divisor equal to the window length once the crawl is older than 10
		// seconds. For example, 8 samples after 4 seconds gives 8 / 4 = 2.0, and 25 samples in the
		// window after 30 seconds gives 25 / 10 = 2.5.
		return mSamples.size() / cappedSeconds;
	}

	public StopWatchResult getAverageResult() {
		return mAverageStopWatch.getResult();
	}

	@Override
	public String toString()
	{
		return "sample time: " + getCappedElapsedSeconds() + ", total: " + mAverageStopWatch.getResult() + ", sample size: " + mSamples.size();
	}

	/**
	 * Restores each field by name through FieldsUnserialiser, passing a freshly built value as the
	 * second argument for every field.
	 */
	@SuppressWarnings("unchecked")
	private void readObject(ObjectInputStream ois)
	{
		FieldsUnserialiser fql = new FieldsUnserialiser(ois);

		mAverageStopWatch = fql.get("mAverageStopWatch", new StopWatch());
		mTotalUrlsSpidered = fql.get("mTotalUrlsSpidered", 0);
		mSamples = fql.get("mSamples", new LinkedList<>());
		mLastPerformanceUpdate = fql.get("mLastPerformanceUpdate", new SpiderPerformance(0, 0));
	}
}
