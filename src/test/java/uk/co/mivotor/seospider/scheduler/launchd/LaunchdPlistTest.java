/*
 * Writes a monthly task as a launchd agent plist for a given executable path, reads it back with
 * LaunchdPlistReader and expects an equal task. The name and description contain an ampersand and
 * angle brackets, which must survive the trip into and out of the XML.
 */
package uk.co.mivotor.seospider.scheduler.launchd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Collections;

import org.junit.jupiter.api.Test;

import seo.spider.ui.SpiderMode;

import uk.co.mivotor.seospider.scheduler.DefaultScheduleBuilder;
import uk.co.mivotor.seospider.scheduler.Schedule;
import uk.co.mivotor.seospider.scheduler.ScheduledTask;

class LaunchdPlistTest {

	@Test
	void agentPlistKeepsTheTaskAndRunsItMonthly() throws Exception {
		ScheduledTask task = new DefaultScheduleBuilder()
				.setName("Shop & blog")
				.setDescription("Crawl <shop>")
				.setMode(SpiderMode.LIST)
				.setCrawlSeed("/tmp/my urls.txt")
				.setSchedule(new Schedule(Instant.now().truncatedTo(ChronoUnit.SECONDS), Schedule.Interval.MONTHLY))
				.setHeadless(true)
				.setTabExports(Collections.singletonList("Internal:All"))
				.build();

		String plist = LaunchdScheduler.toPlist(task, "/Applications/Spider.app/Contents/MacOS/Spider");
		// The agent label is derived from the task name with space, ampersand and space each
		// turned into an underscore, so "Shop & blog" becomes Shop___blog after the label prefix.
		assertTrue(plist.contains("<string>uk.co.mivotor.seospider.task.Shop___blog</string>"));
		// A monthly schedule shows up as a Day key in the plist.
		assertTrue(plist.contains("<key>Day</key>"));

		ScheduledTask stored = LaunchdPlistReader.parseDocument(plist);
		assertEquals(task, stored);
		assertEquals(Schedule.Interval.MONTHLY, stored.getSchedule().getInterval());
	}
}
