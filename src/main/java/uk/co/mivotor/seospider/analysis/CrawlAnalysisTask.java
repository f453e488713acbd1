/*
 * Holds one named analysis step: a key, a display name and description, a restore flag, and two
 * suppliers that build the primary and secondary progressable tasks on demand. The fields are
 * final, and the tasks are only produced when their getters are called.
 */
package uk.co.mivotor.seospider.analysis;

import java.util.function.Supplier;

import uk.co.mivotor.seospider.progress.ProgressableTask;

public class CrawlAnalysisTask {
	private final Supplier<ProgressableTask> mPrimary;
	private final Supplier<ProgressableTask> mSecondary;
	private final String mKey;
	private final String mTaskName;
	private final String mTaskDescription;
	private final boolean mNeedsRestoring;

	public CrawlAnalysisTask(Supplier<ProgressableTask> primary, Supplier<ProgressableTask> secondary, String key, String taskName, String taskDescription, boolean needsRestoring) {
		mPrimary = primary;
		mSecondary = secondary;
		mKey = key;
		mTaskName = taskName;
		mTaskDescription = taskDescription;
		mNeedsRestoring = needsRestoring;
	}

	public String getKey() {
		return mKey;
	}

	/**
	 * Invokes the supplier on every call, so whether callers share one task or get a new one
	 * depends on the supplier given to the constructor.
	 */
	public ProgressableTask getPrimary() {
		return mPrimary.get();
	}

	public ProgressableTask getSecondary() {
		return mSecondary.get();
	}

	public String getTaskName() {
		return mTaskName;
	}

	public String getTaskDescription() {
		return mTaskDescription;
	}

	public boolean isNeedsRestoring() {
		return mNeedsRestoring;
	}

	@Override
	public String toString() {
		return "CrawlAnalysisTask [mTaskName=" + mTaskName + ", mTaskDescription=" + mTaskDescription + ", mNeedsRestoring=" + mNeedsRestoring + "]";
	}
}
