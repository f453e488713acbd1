/*
 * Mutable builder for CronEntry, reached through CronEntry.newBuilder. Its fields have package
 * access so the CronEntry constructor copies them directly, and each setter returns the builder
 * for chaining.
 */
package uk.co.mivotor.seospider.scheduler.cron;

import org.apache.commons.text.StringEscapeUtils;

public class CronEntryBuilder {
	/**
	 * A * in each schedule field means every value, so an untouched builder describes a job that
	 * runs every minute.
	 */
	String minute = "*";
	String hour = "*";
	String dayOfMonth = "*";
	String month = "*";
	String dayOfWeek = "*";
	String command = "";
	String commandArgs = "";
	String name = "";
	String sfStartTime = "";
	String sfDescription = "";
	String writingVersion = "";

	CronEntryBuilder() {
	}

	public CronEntry build() {
		return new CronEntry(this);
	}

	public CronEntryBuilder setMinute(String minute) {
		this.minute = minute;
		return this;
	}

	public CronEntryBuilder setHour(String hour) {
		this.hour = hour;
		return this;
	}

	public CronEntryBuilder setDayOfMonth(String dayOfMonth) {
		this.dayOfMonth = dayOfMonth;
		return this;
	}

	public CronEntryBuilder setMonth(String month) {
		this.month = month;
		return this;
	}

	public CronEntryBuilder setDayOfWeek(String dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
		return this;
	}

	public CronEntryBuilder setCommand(String command) {
		this.command = command;
		return this;
	}

	public CronEntryBuilder setCommandArgs(String commandArgs) {
		this.commandArgs = commandArgs;
		return this;
	}

	public CronEntryBuilder setName(String name) {
		this.name = name;
		return this;
	}

	public CronEntryBuilder setSfStartTime(String sfStartTime) {
		this.sfStartTime = sfStartTime;
		return this;
	}

	/**
	 * Java-escapes the text, turning a line break into a backslash followed by n, so the
	 * description fits on its single comment line.
	 */
	public CronEntryBuilder setSfDescription(String sfDescription) {
		this.sfDescription = escape(sfDescription);
		return this;
	}

	/**
	 * Stores the text unchanged; the parser uses this because text read from a crontab is already
	 * escaped and must not be escaped twice.
	 */
	public CronEntryBuilder setSfDescriptionRaw(String sfDescription) {
		this.sfDescription = sfDescription;
		return this;
	}

	public CronEntryBuilder setWritingVersion(String description) {
		this.writingVersion = description;
		return this;
	}

	private String escape(String input) {
		return StringEscapeUtils.escapeJava(input);
	}

}
