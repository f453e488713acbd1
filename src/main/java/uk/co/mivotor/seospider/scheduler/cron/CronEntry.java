/*
 * Models one crontab job as an immutable value: five schedule fields, a command and its arguments,
 * and four metadata values that are written as comment lines above the job. toCronLine renders it
 * as text, and CronEntryParser reads that text back.
 */
package uk.co.mivotor.seospider.scheduler.cron;

import java.util.Objects;

import org.apache.commons.text.StringEscapeUtils;

import uk.co.mivotor.utils.logging.LoggerFactory;

/** A 5 Field Crontab entry */
public class CronEntry {

	/**
	 * Appends the job's standard error to the application log file. CronEntryParser strips this
	 * exact text when reading, so an entry written with a different log file name keeps the
	 * redirect inside its arguments.
	 */
	static final String logRedirect = "2>> " + LoggerFactory.getLogFileName();

	private final String minute;
	private final String hour;
	private final String dayOfMonth;
	private final String month;
	private final String dayOfWeek;
	private final String command;
	private final String commandArgs;
	private final String name;
	private final String sfStartTime;
	private final String sfDescription;
	private final String writingVersion;

	/** Use {@link #newBuilder()} */
	CronEntry(CronEntryBuilder builder) {
		this.minute = builder.minute;
		this.hour = builder.hour;
		this.dayOfMonth = builder.dayOfMonth;
		this.month = builder.month;
		this.dayOfWeek = builder.dayOfWeek;
		this.command = builder.command;
		this.commandArgs = builder.commandArgs;
		this.name = builder.name;
		this.sfStartTime = builder.sfStartTime;
		this.sfDescription = builder.sfDescription;
		this.writingVersion = builder.writingVersion;
	}

	public static CronEntryBuilder newBuilder() {
		return new CronEntryBuilder();
	}

	/** A read-only representation for this cron entry */
	public String toCronLine() {
		// Produces five lines with no trailing newline. For example, name Daily, minute 30, hour 9
		// and the other fields * give four metadata comments, then 30 9 * * * export DISPLAY=:0 &&
		// cmd args followed by the redirect.
		return "# sf_name " + name + newLine()
				+ "# sf_start_time " + sfStartTime + newLine()
				+ "# sf_description " + sfDescription + newLine()
				+ "# sf_writing_version " + writingVersion + newLine()
				+ minute + " " + hour + " " + dayOfMonth + " " + month + " " + dayOfWeek + " export DISPLAY=:0 && " + command + " " + commandArgs + " " + logRedirect;
	}

	public String getDayOfMonth() {
		return dayOfMonth;
	}

	public String getMonth() {
		return month;
	}

	public String getDayOfWeek() {
		return dayOfWeek;
	}

	public String getCommandArgs() {
		return commandArgs;
	}

	public String getName() {
		return name;
	}

	public String getSfStartTime() {
		return sfStartTime;
	}

	public String getSfDescription() {
		// Reverses the escaping done by CronEntryBuilder.setSfDescription, so a description
		// containing a line break round-trips through its single comment line.
		return unescape(sfDescription);
	}

	public String getWritingVersion() {
		return writingVersion;
	}
	
	public static String newLine(){
		return "\n";
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if (this == obj) {
			result = true;
		} else {
			if (obj instanceof CronEntry) {
				CronEntry that = (CronEntry) obj;
				// Compares every field except writingVersion, so entries that differ only in their
				// recorded version are equal.
				result = Objects.equals(minute, that.minute) && Objects.equals(hour, that.hour)
						&& Objects.equals(dayOfMonth, that.dayOfMonth) && Objects.equals(month, that.month)
						&& Objects.equals(dayOfWeek, that.dayOfWeek) && Objects.equals(command, that.command)
						&& Objects.equals(commandArgs, that.commandArgs) && Objects.equals(name, that.name)
						&& Objects.equals(sfStartTime, that.sfStartTime)
						&& Objects.equals(sfDescription, that.sfDescription);
			}
		}

		return result;
	}

	@Override
	public int hashCode() {
		// Always throws, so an entry cannot be stored in a HashSet or used as a HashMap key.
		throw new UnsupportedOperationException("Not Supported");
	}

	@Override
	public String toString() {
		return "CronEntry [mMinute=" + minute + ", mHour=" + hour + ", mDayOfMonth=" + dayOfMonth + ", mMonth=" + month
				+ ", mDayOfWeek=" + dayOfWeek + ", mCommand=" + command + ", mCommandArgs=" + commandArgs + ", mName="
				+ name + ", mSfStartTime=" + sfStartTime + ", mSfDescription=" + sfDescription + ", mWritingVersion="
				+ writingVersion + "]";

	}

	private String unescape(String input) {
		return StringEscapeUtils.unescapeJava(input);
	}

}
