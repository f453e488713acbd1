/*
 * Turns a ScheduledTask into a Task Scheduler XML document and supplies the URI naming scheme
 * shared with the scheduler and the reader. toXml gathers escaped values into a variable map and
 * substitutes them into a fixed ${name} template. triggers picks a TimeTrigger for ONCE, or a
 * CalendarTrigger whose daily, weekly or monthly block is derived from the start date. Each task
 * URI is FULL_PATH followed by the escaped task name, and that prefix is how WindowsScheduler
 * recognises this program's tasks among all others.
 */
package uk.co.mivotor.seospider.scheduler.windows;

import java.io.File;
import java.time.Instant;
import java.time.Month;
import java.time.format.TextStyle;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.text.StringEscapeUtils;
import org.apache.commons.text.StringSubstitutor;

import uk.co.mivotor.seospider.TextUtils;
import uk.co.mivotor.seospider.scheduler.Schedule;
import uk.co.mivotor.seospider.scheduler.Schedule.Interval;
import uk.co.mivotor.seospider.scheduler.ScheduleUtils;
import uk.co.mivotor.seospider.scheduler.ScheduledTask;
import uk.co.mivotor.utils.string.SfStringUtils;
import uk.co.mivotor.utils.utils.LocalDateUtils;

/**
 * Represent a {@link WindowsTask} document as an XML string
 */
public class WindowsTaskXml
	{
	/**
	 * Folder under the Task Scheduler root where tasks are registered; the reader strips exactly
	 * this prefix from a URI to recover the name.
	 */
	public static final String FULL_PATH = "\\MivoTorSEOSpider\\";

	private WindowsTaskXml()
		{
		// No instances
		}

	public static String toXml(ScheduledTask task)
		{
		Map<String, String> variables = new HashMap<>();
		variables.put("description", description(task));
		variables.put("uri", buildTaskUri(task));
		variables.put("command", executablePath(task.isHeadless()));
		variables.put("author", "MivoTorSEOSpider");
		// The reader recovers this version by removing the fixed author text and its hyphen from
		// the Author element.
		variables.put("version", task.getWritingVersion().getDisplayVersion());
		// Each argument containing a space is re-quoted and passed through TextUtils.escape, then
		// the joined line is XML-escaped as a whole. The reader undoes this by splitting on single
		// spaces and unescaping each piece, after the XML parser has removed the outer escaping.
		variables.put("arguments", StringEscapeUtils.escapeXml10(Stream
				.of(SfStringUtils.escapedSplit(task.toCommandLine(), ' ', '"'))
				.map(WindowsTaskXml::quote)
				.map(TextUtils::escape)
				.collect(Collectors.joining(" "))));
		variables.put("triggers", triggers(task));

		// Create the XML string for the task
		String template =
				"<?xml version=\"1.0\" encoding=\"UTF-16\"?>\n" +
				"<Task version=\"1.2\" xmlns=\"http://schemas.microsoft.com/windows/2004/02/mit/task\">\n" +
				"  <RegistrationInfo>\n" +
				"    <Author>${author}-${version}</Author>\n" +
				"    <Description>${description}</Description>\n" +
				"    <URI>${uri}</URI>\n" +
				"  </RegistrationInfo>\n" +
				"  <Triggers>\n" +
				"    ${triggers}\n" +
				"  </Triggers>\n" +
				"  <Actions Context=\"Author\">\n" +
				"    <Exec>\n" +
				"      <Command>${command}</Command>\n" +
				"      <Arguments>${arguments}</Arguments>\n" +
				"    </Exec>\n" +
				"  </Actions>\n" +
				"</Task>";
		
		@SuppressWarnings("RedundantCast")
		StringSubstitutor substitutor = new StringSubstitutor((Map<String, Object>)(Map) variables); 
		// Each ${key} in the template is replaced by its map value, and the triggers value goes in
		// as ready-made XML markup.
		return substitutor.replace(template);
		}

	public static String buildTaskUri(ScheduledTask task)
		{
		return taskPath(task.getName());
		}

	public static String taskPath(String name)
		{
		// For example, the name Nightly gives FULL_PATH + TextUtils.escape("Nightly");
		// WindowsScheduler's filter matches the result because it starts with FULL_PATH.
		return FULL_PATH + TextUtils.escape(name);
		}

	private static String description(ScheduledTask task)
		{
		return TextUtils.escape(task.getDescription());
		}

	private static String executablePath(boolean headless)
		{
		// Get the root directory of the current JRE, and create the executable path using that
		String installDir = new File(System.getProperty("java.home")).getParent();

		StringBuilder command = new StringBuilder();
		command
				.append(installDir)
				.append(File.separator)
				.append("MivoTorSEOSpider");
		// Headless tasks run the Cli variant. For example, java.home of C:\App\jre gives C:\App\
		// followed by the fixed name, then Cli when headless, then .exe.
		if(headless)
			{
			command.append("Cli");
			}
		command.append(".exe");
		return command.toString();
		}

	private static String triggers(ScheduledTask task)
		{
		Interval interval = task.getSchedule().getInterval();
		// ONCE needs a single TimeTrigger, and every other interval becomes a CalendarTrigger; the
		// reader tells them apart by which element is present.
		return interval == Interval.ONCE ? timeTrigger(task) : calendarTrigger(task);
		}
	
	private static String formatTime(Instant instant)
		{
		return ScheduleUtils.formatDateTime(instant);
		}

	private static String timeTrigger(ScheduledTask task)
		{
		// The reader turns this text back into an Instant with ScheduleUtils.parseDateTime.
		String dateTime = formatTime(task.getSchedule().getStartDate());
		return String.format("" +
		                     "<TimeTrigger>\n" +
		                     "<StartBoundary>%s</StartBoundary>\n" +
		                     "</TimeTrigger>", dateTime);
		}

	private static String calendarTrigger(ScheduledTask task)
		{
		Schedule schedule = task.getSchedule();

		StringBuilder calendarTrigger = new StringBuilder();
		calendarTrigger.append("<CalendarTrigger>\n");
		calendarTrigger.append("<StartBoundary>");
		calendarTrigger.append(formatTime(schedule.getStartDate()));
		calendarTrigger.append("</StartBoundary>\n");

		Interval interval = schedule.getInterval();
		// ONCE never reaches this switch because triggers sends it to timeTrigger, so only the
		// three repeating intervals are expected here.
		switch(interval)
			{
			case DAILY:
				appendDaily(calendarTrigger);
				break;
			case WEEKLY:
				appendWeekly(calendarTrigger, schedule);
				break;
			case MONTHLY:
				appendMonthly(calendarTrigger, schedule);
				break;
			default:
				assert false : "Unexpected interval type";
				break;
			}
		calendarTrigger.append("</CalendarTrigger>\n");

		return calendarTrigger.toString();
		}

	private static void appendDaily(StringBuilder calendarTrigger)
		{
		calendarTrigger.append("<ScheduleByDay>\n");
		calendarTrigger.append("<DaysInterval>1</DaysInterval>\n"); // 1 IS EVERY day, 2 every .. etc.
		calendarTrigger.append("</ScheduleByDay>\n");
		}

	private static void appendWeekly(StringBuilder calendarTrigger, Schedule schedule)
		{
		// English names from Locale.US match the schema's weekday element names. For example, a
		// start date on a Tuesday yields <Tuesday/>, so the task repeats on that weekday every
		// week.
		String day = LocalDateUtils.toLocalDateTime(schedule.getStartDate()).getDayOfWeek()
		                                  .getDisplayName(TextStyle.FULL, Locale.US);

		calendarTrigger.append("<ScheduleByWeek>\n");
		calendarTrigger.append("<WeeksInterval>1</WeeksInterval>\n"); // 1 IS EVERY week, 2 every 2 weeks... etc.
		calendarTrigger.append("<DaysOfWeek>\n");

		calendarTrigger.append("<");
		calendarTrigger.append(day);
		calendarTrigger.append("/>\n");

		calendarTrigger.append("</DaysOfWeek>\n");
		calendarTrigger.append("</ScheduleByWeek>");
		}

	private static void appendMonthly(StringBuilder calendarTrigger, Schedule schedule)
		{
		// The repeat day is the start date's day of month, so a start on the 15th yields
		// <Day>15</Day> for every month.
		java.time.LocalDateTime instant = LocalDateUtils.toLocalDateTime(schedule.getStartDate());
		int dayOfMonth = instant.getDayOfMonth();
		calendarTrigger.append("<ScheduleByMonth>\n");
		calendarTrigger.append("<Months>\n");
		// All twelve months are listed as empty elements such as <January />, so the task runs
		// every month.
		Stream.of(Month.values()).map(month -> month.getDisplayName(TextStyle.FULL, Locale.US))
		      .forEach(monthName ->
		               {
			               calendarTrigger.append("<");
			               calendarTrigger.append(monthName);
			               calendarTrigger.append(" />\n");
		               });
		calendarTrigger.append("</Months>\n");

		calendarTrigger.append("<DaysOfMonth>\n");
		calendarTrigger.append("<Day>");
		calendarTrigger.append(dayOfMonth);
		calendarTrigger.append("</Day>\n");

		calendarTrigger.append("</DaysOfMonth>\n");
		calendarTrigger.append("</ScheduleByMonth>");
		}

	private static String quote(String arg)
		{
		// An argument containing a space is wrapped in double quotes so it stays a single
		// argument; for example, C:\My Crawls becomes "C:\My Crawls", while arguments without
		// spaces pass unchanged.
		return arg.contains(" ") ? "\"" + arg + "\"" : arg;
		}
	}
