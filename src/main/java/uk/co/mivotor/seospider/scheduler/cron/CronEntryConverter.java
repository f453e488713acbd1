/*
 * Translates between ScheduledTask and CronEntry. toCronEntry writes a task's name, description,
 * version, arguments and schedule into cron fields. toTask goes the other way: it infers the
 * interval from which day fields are wildcards, takes the start time from sf_start_time, and
 * rebuilds options by parsing the stored arguments. Hour and minute are written but never read
 * back.
 */
package uk.co.mivotor.seospider.scheduler.cron;

import java.time.ZoneId;
import java.time.ZonedDateTime;

import lombok.SneakyThrows;

import org.apache.commons.cli.ParseException;

import uk.co.mivotor.seospider.scheduler.DefaultScheduleBuilder;
import uk.co.mivotor.seospider.scheduler.Schedule;
import uk.co.mivotor.seospider.scheduler.Schedule.Interval;
import uk.co.mivotor.seospider.scheduler.ScheduleUtils;
import uk.co.mivotor.seospider.scheduler.ScheduledTask;
import uk.co.mivotor.seospider.scheduler.SchedulerException;
import uk.co.mivotor.utils.updatechecker.SoftwareVersion;

public class CronEntryConverter {

	/**
	 * Lombok's SneakyThrows lets the checked SchedulerException escape undeclared;
	 * CronScheduler.readAll catches it per entry.
	 */
	@SneakyThrows
	public static ScheduledTask toTask(CronEntry entry) {
		DefaultScheduleBuilder builder = new DefaultScheduleBuilder();

		builder.setVersion(toVersion(entry))
			.setName(entry.getName())
			.setDescription(entry.getSfDescription())
			.setSchedule(toSchedule(entry));
		
		try {
			ScheduleUtils.applyArguments(builder, entry.getCommandArgs());
		} catch (ParseException e) {
			throw new SchedulerException(e.getLocalizedMessage());
		}
		return builder.build();
	}
	
	public static CronEntry toCronEntry(ScheduledTask task) throws SchedulerException {
		CronEntryBuilder builder = CronEntry
				.newBuilder()
				.setWritingVersion(task.getWritingVersion().getDisplayVersion())
				.setName(task.getName())
				.setSfDescription(task.getDescription())
				.setCommand("screamingfrogseospider")
				.setCommandArgs(task.toCommandLine());
		
		applySchedule(builder, task.getSchedule());
		
		return builder.build();
	}

	@SneakyThrows
	private static void applySchedule(CronEntryBuilder builder, Schedule schedule) {
		// atZone only attaches the system zone, so the hour, minute and day values are those of
		// the stored date-time.
		ZonedDateTime zone = schedule.getDateTime().atZone(ZoneId.systemDefault());
		
		builder.setSfStartTime(ScheduleUtils.formatDateTime(schedule.getDateTime()))
			.setHour(Integer.toString(zone.getHour()))
			.setMinute(Integer.toString(zone.getMinute()));
		
		// For example, weekly on a Wednesday at 14:05 gives 5 14 * * 3. Any interval other than
		// daily, weekly or monthly, such as ONCE, throws.
		if(schedule.getInterval() == Interval.DAILY){
			// NOP all already set
		}else if(schedule.getInterval() == Interval.WEEKLY){
			builder.setDayOfWeek(Integer.toString(zone.getDayOfWeek().getValue()));
		}else if(schedule.getInterval() == Interval.MONTHLY){
			builder.setDayOfMonth(Integer.toString(zone.getDayOfMonth()));
		}else{
			throw new SchedulerException("Unknown time interval: " + schedule.getInterval());
		}
	}

	private static SoftwareVersion toVersion(CronEntry entry) {
		String version = entry.getWritingVersion();
		// Entries without an sf_writing_version line yield an empty string and are treated as
		// version 0.
		return version.isEmpty() ? new SoftwareVersion("0") : new SoftwareVersion(version);
	}

	private static Schedule toSchedule(CronEntry entry) {
		
		Interval interval = null;
		// 5 14 * * 3 leaves day of month and month as * but not day of week, so it reads back as
		// WEEKLY; any non-wildcard day of month or month gives MONTHLY.
		if(entry.getDayOfMonth().equals("*") && entry.getMonth().equals("*") && entry.getDayOfWeek().equals("*")){
			interval = Interval.DAILY;
		}else if(entry.getDayOfMonth().equals("*") && entry.getMonth().equals("*")){
			interval = Interval.WEEKLY;
		}else{
			interval = Interval.MONTHLY;
		} 
		return new Schedule(ScheduleUtils.parseDateTime(entry.getSfStartTime()), interval);
	}
}
