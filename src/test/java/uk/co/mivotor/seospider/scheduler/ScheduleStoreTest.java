/*
 * Writes one ScheduledTask as a crontab entry and as Windows task XML, reads each back and expects
 * a task equal to the one written. The task helper sets every field, including a description with
 * markup, an ampersand and a percent sign. It also truncates the start instant to whole seconds,
 * so equality after a round trip does not depend on sub-second precision.
 */
package uk.co.mivotor.seospider.scheduler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import seo.spider.ui.SpiderMode;

import uk.co.mivotor.seospider.scheduler.cron.CronEntry;
import uk.co.mivotor.seospider.scheduler.cron.CronEntryConverter;
import uk.co.mivotor.seospider.scheduler.cron.CronEntryParser;
import uk.co.mivotor.seospider.scheduler.windows.WindowsTask;
import uk.co.mivotor.seospider.scheduler.windows.WindowsTaskXml;
import uk.co.mivotor.seospider.scheduler.windows.WindowsTaskXmlReader;

class ScheduleStoreTest {

	private static ScheduledTask task(Schedule.Interval interval) {
		return new DefaultScheduleBuilder()
				.setName("Weekly shop crawl")
				.setDescription("Crawl <shop> & blog 100%")
				.setProjectName("shop")
				.setMode(SpiderMode.SPIDER)
				.setCrawlSeed("https://example.com/")
				.setSchedule(new Schedule(Instant.now().truncatedTo(ChronoUnit.SECONDS), interval))
				.setHeadless(true)
				.setOutputPath("/tmp/crawls")
				.setSaveCrawl(true)
				.setTabExports(Arrays.asList("Internal:All", "Page Titles:Missing"))
				.setOutputFormat("csv")
				.build();
	}

	@Test
	void crontabKeepsTheTaskAndItsHeadlessCommandLine() throws Exception {
		ScheduledTask task = task(Schedule.Interval.WEEKLY);
		CronEntryParser parser = new CronEntryParser();
		// addEntry appends the task's cron line to an existing crontab text, here one holding only
		// a MAILTO line.
		String crontab = parser.addEntry(CronEntryConverter.toCronEntry(task), "MAILTO=\"\"\n");

		List<CronEntry> entries = parser.parse(crontab);
		assertEquals(1, entries.size());
		ScheduledTask stored = CronEntryConverter.toTask(entries.get(0));
		assertEquals(task, stored);
		assertTrue(stored.toCommandLine().contains("--headless"));
		// Removing by task name strips the task's entry and leaves the MAILTO line that was there
		// before.
		assertEquals("MAILTO=\"\"", parser.removeEntry("Weekly shop crawl", crontab).trim());
	}

	@Test
	void crontabWithACommentNamingTheProgramStillLoads() throws Exception {
		ScheduledTask task = task(Schedule.Interval.DAILY);
		CronEntry entry = CronEntryConverter.toCronEntry(task);
		String cronLine = entry.toCronLine();
		// Takes the first word after "&& " in the cron line, which is the program the entry runs,
		// and puts it in a comment line. The parser must still find only the one real entry.
		String program = cronLine.substring(cronLine.indexOf("&& ") + 3).split(" ")[0];
		String crontab = new CronEntryParser().addEntry(entry, "# " + program + " tasks\n");

		List<CronEntry> entries = new CronEntryParser().parse(crontab);
		assertEquals(1, entries.size());
		assertEquals(task, CronEntryConverter.toTask(entries.get(0)));
	}

	@Test
	void windowsTaskXmlKeepsTheTaskAndTheRunOnceTrigger() throws Exception {
		ScheduledTask task = task(Schedule.Interval.ONCE);
		// toXml and parseDocument make the round trip, and the ONCE interval must come back as
		// ONCE.
		WindowsTask stored = WindowsTaskXmlReader.parseDocument(WindowsTaskXml.toXml(task));
		assertEquals(Schedule.Interval.ONCE, stored.getSchedule().getInterval());
		// equals is called on the original task with the WindowsTask as its argument, so this
		// equality crosses the two types.
		assertTrue(task.equals(stored));
	}
}
