/*
 * Builds scheduled tasks, renders each with toCommandLine and parses that line back with the
 * program's CLI parser to see which options a scheduled run receives. The split honours double
 * quotes. A list file and an output folder that contain spaces must therefore come out quoted in
 * order to arrive as single argument values.
 */
package uk.co.mivotor.seospider.scheduler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Instant;
import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

import seo.spider.ui.SpiderMode;

import uk.co.mivotor.seospider.cli.CliArguments;
import uk.co.mivotor.seospider.cli.CliOptions;
import uk.co.mivotor.utils.string.SfStringUtils;

class ScheduledTaskCommandLineTest {

	private static CliArguments parse(String commandLine) throws Exception {
		// The command line is split on spaces, but text inside double quotes stays together.
		return CliArguments.parseAndLog(SfStringUtils.escapedSplit(commandLine, ' ', '"'));
	}

	@Test
	void headlessRunGetsTheStoredOptions() throws Exception {
		ScheduledTask task = new DefaultScheduleBuilder()
				.setName("Nightly")
				.setMode(SpiderMode.LIST)
				.setCrawlSeed("/tmp/my urls.txt")
				.setConfig("/tmp/site.seospiderconfig")
				.setSchedule(new Schedule(Instant.now(), Schedule.Interval.DAILY))
				.setHeadless(true)
				.setOutputPath("/tmp/out put")
				.setSaveCrawl(true)
				.setTabExports(Arrays.asList("Internal:All", "Page Titles:Missing"))
				.setOutputFormat("xlsx")
				.build();

		CliArguments run = parse(task.toCommandLine());

		assertTrue(run.hasOption(CliOptions.headless));
		// LIST mode puts the seed under the crawl list option, as a single value with its space
		// kept, and not under the crawl URL option.
		assertEquals(Collections.singletonList("/tmp/my urls.txt"), run.getOptionValues(CliOptions.crawlList).get());
		assertFalse(run.hasOption(CliOptions.crawlUrl));
		// The config path, output folder, save flag, tab exports and format all pass through
		// because the run is headless.
		assertEquals("/tmp/site.seospiderconfig", run.getOptionValues(CliOptions.config).get().get(0));
		assertEquals("/tmp/out put", run.getOptionValues(CliOptions.outputFolder).get().get(0));
		assertTrue(run.hasOption(CliOptions.saveCrawl));
		assertEquals(Arrays.asList("Internal:All", "Page Titles:Missing"), run.getOptionValues(CliOptions.exportTabs).get());
		assertEquals("xlsx", run.getOptionValues(CliOptions.exportFormat).get().get(0));
	}

	@Test
	void exportsAreLeftOutOfAWindowedRun() throws Exception {
		// No mode and no headless flag are set, and the seed still arrives as a crawl URL for a
		// windowed run.
		ScheduledTask task = new DefaultScheduleBuilder()
				.setName("Windowed")
				.setCrawlSeed("https://example.com/")
				.setSchedule(new Schedule(Instant.now(), Schedule.Interval.WEEKLY))
				.setOutputPath("/tmp/out")
				.setTabExports(Collections.singletonList("Internal:All"))
				.build();

		CliArguments run = parse(task.toCommandLine());

		assertFalse(run.hasOption(CliOptions.headless));
		assertEquals("https://example.com/", run.getOptionValues(CliOptions.crawlUrl).get().get(0));
		// The output folder and tab exports were set on the task, but neither appears on a run
		// that is not headless.
		assertFalse(run.hasOption(CliOptions.outputFolder));
		assertFalse(run.hasOption(CliOptions.exportTabs));
	}
}
