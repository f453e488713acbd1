/*
 * Models one scheduled run: it is created with the task, project and start time, and complete
 * later adds the end time and any error reason. The status and display strings are derived from
 * which fields are set. Timestamps are epoch seconds, and zero means unset. Runs order newest
 * start first through compareTo.
 */
package uk.co.mivotor.seospider.scheduler.history;

import java.time.Duration;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.regex.Pattern;

public class ScheduleRun implements Comparable {

	/**
	 * The pattern \R matches any line break, treating \r\n as a single break.
	 */
	private static final Pattern LINE_BREAK_PATTERN = Pattern.compile("\\R");

	public enum Status {
		SUCCESS, ERROR, IN_PROGRESS
	}

	private final String taskName;
	private final String projectName;
	private final long startTimestamp;
	private long endTimestamp;
	private String errorReason;

	ScheduleRun(String pTaskName, String pProjectName, long pStart) {
		taskName = pTaskName;
		projectName = pProjectName;
		startTimestamp = pStart;
	}

	/**
	 * Line breaks in the reason become spaces so it fits on one line; pErrorReason must not be
	 * null, because the matcher cannot be built on null.
	 */
	void complete(long pEnd, String pErrorReason) {
		endTimestamp = pEnd;
		errorReason = LINE_BREAK_PATTERN.matcher(pErrorReason).replaceAll(" ");
	}

	/**
	 * Checked in order: an empty end time means in progress, then a non-empty reason means error,
	 * otherwise success. A run completed with an empty reason is a success.
	 */
	public Status getStatus() {
		Status status = Status.SUCCESS;

		if (getEndTime().isEmpty()) {
			status = Status.IN_PROGRESS;
		} else if (!getErrorReason().isEmpty()) {
			status = Status.ERROR;
		}

		return status;
	}

	public String getTaskName() {
		return taskName;
	}

	public String getProjectName() {
		return projectName;
	}

	public String getStartTime() {
		// A zero start yields an empty string rather than the 1970 epoch date.
		return startTimestamp != 0 ? formatTimestamp(startTimestamp) : "";
	}

	public String getEndTime() {
		return endTimestamp != 0 ? formatTimestamp(endTimestamp) : "";
	}

	public String getDuration() {
		String durationStr = "";

		// For example, start 1000 and end 4725 differ by 3725 seconds and format as 1:02:05; hours
		// are not wrapped, so 26 hours prints as 26:00:00.
		if (startTimestamp != 0 && endTimestamp != 0) {
			Instant start = Instant.ofEpochSecond(startTimestamp);
			Instant end = Instant.ofEpochSecond(endTimestamp);

			Duration duration = Duration.between(start, end);
			durationStr = String.format("%d:%02d:%02d", duration.toHours(), duration.toMinutesPart(), duration.toSecondsPart());
		}

		return durationStr;
	}

	public String getErrorReason() {
		return errorReason != null ? errorReason : "";
	}

	public int compareByStartTime(ScheduleRun pRhs) {
		// Compares the other run's start against this one, reversing the natural order: this at
		// 100 and the other at 200 gives a positive result, so the later start sorts first.
		return Long.valueOf(pRhs.startTimestamp).compareTo(startTimestamp);
	}

	@Override
	public String toString() {
		return "ScheduleRun [mTaskName=" + taskName + ", mProjectName=" + projectName + ", mStartTimeStamp="
				+ startTimestamp + ", mEndTimeStamp=" + endTimestamp + ", mErrorReason=" + errorReason + "]";
	}

	private String formatTimestamp(long pSecondsEpoch) {
		// Reads the system default zone and locale on each call, so the same timestamp can format
		// differently if those change.
		return DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
				.withLocale(Locale.getDefault())
				.withZone(ZoneId.systemDefault())
				.format(Instant.ofEpochSecond(pSecondsEpoch));
	}

	@Override
	public int compareTo(Object o) {
		// Casts without a check, so comparing with anything but a ScheduleRun throws
		// ClassCastException.
		return compareByStartTime((ScheduleRun) o);
	}
}
