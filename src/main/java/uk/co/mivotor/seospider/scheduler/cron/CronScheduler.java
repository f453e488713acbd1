/*
 * Stores tasks in the current user's crontab by running the crontab command. Reads list it with
 * crontab -l; changes rewrite the whole text into a temporary file and install it with crontab
 * plus the file path. CronEntryParser edits the text and CronEntryConverter maps entries to tasks.
 * The private constructor forces use of create, whose AsyncTaskScheduler wrapper runs these
 * read-modify-write cycles one at a time.
 */
package uk.co.mivotor.seospider.scheduler.cron;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.seospider.scheduler.AbstractScheduler;
import uk.co.mivotor.seospider.scheduler.AsyncTaskScheduler;
import uk.co.mivotor.seospider.scheduler.DefaultScheduleBuilder;
import uk.co.mivotor.seospider.scheduler.Schedule.Interval;
import uk.co.mivotor.seospider.scheduler.ScheduleBuilder;
import uk.co.mivotor.seospider.scheduler.ScheduledTask;
import uk.co.mivotor.seospider.scheduler.SchedulerException;
import uk.co.mivotor.seospider.scheduler.TaskListener;
import uk.co.mivotor.seospider.scheduler.TaskScheduler;
import uk.co.mivotor.utils.io.SFFileUtils;
import uk.co.mivotor.utils.utils.BooleanWithReason;
import uk.co.mivotor.utils.utils.OSUtils;
import uk.co.mivotor.utils.utils.ProcessResult;

public class CronScheduler extends AbstractScheduler {
	private static final Logger logger = LogManager.getLogger(CronScheduler.class);

	private CronScheduler(TaskListener taskListener) {
		super(taskListener);
	}
	
	public static TaskScheduler create(TaskListener taskListener){
		return new AsyncTaskScheduler(new CronScheduler(taskListener));
	}
	
	@Override
	public List<Interval> getIntervals() {
		// ONCE is left out because CronEntryConverter rejects any interval but daily, weekly and
		// monthly.
		return Stream.of(Interval.values()).filter(i -> i != Interval.ONCE).collect(Collectors.toList());
	}

	@Override
	public ScheduleBuilder<?> createBuilder() {
		return new DefaultScheduleBuilder();
	}

	@Override
	protected BooleanWithReason readAll(List<ScheduledTask> u) {
		BooleanWithReason result;
		ProcessResult readRawCrontab = readCrontab();

		result = toResult(readRawCrontab);
		if (readRawCrontab.isSuccessful()) {
			String crontab = readRawCrontab.getResult();

			CronEntryParser parser = new CronEntryParser();
			List<CronEntry> entries = parser.parse(crontab);

			List<ScheduledTask> tasks = new ArrayList<>();
			List<Pair<CronEntry, Exception>> errors = new ArrayList<>();

			// Each entry is converted on its own, so a bad entry is reported without losing the
			// others.
			for (CronEntry entry : entries) {
				try {
					ScheduledTask task = CronEntryConverter.toTask(entry);
					tasks.add(task);
				} catch (Exception e) {
					errors.add(new Pair<>(entry, e));
				}
			}
			
			if(!errors.isEmpty()){
				logger.error("Failed to get tasks: {}", errors);
				// Reports failure, naming each bad entry with its message, yet the tasks that did
				// convert are still added to u.
				result = BooleanWithReason.createFalse("Problems loading tasks:\n" + errors.stream().map(p -> p.getKey().getName() + ": " + p.getValue().getLocalizedMessage()).collect(Collectors.joining("\n")));
			}
			
			u.addAll(tasks);
		}
		return result;
	}

	@Override
	public BooleanWithReason create(ScheduledTask scheduledTask) {
		BooleanWithReason result;

		ProcessResult readRawCrontab = readCrontab();
		result = toResult(readRawCrontab);
		if (readRawCrontab.isSuccessful()) {
			String crontab = readRawCrontab.getResult();
			try {
				CronEntryParser parser = new CronEntryParser();

				// toCronEntry declares SchedulerException, which is how an unsupported interval
				// thrown in applySchedule reaches the catch below.
				String updatedCrontab = parser.addEntry(CronEntryConverter.toCronEntry(scheduledTask), crontab);

				File tempFile = SFFileUtils.createTempFile("crontab", "");
				SFFileUtils.writeStringToFile(tempFile, updatedCrontab);
				ProcessResult installResult = OSUtils
						.runCommand(Arrays.asList("crontab", tempFile.getAbsolutePath()));
				// The temporary file is removed once crontab has run, whether or not installation
				// succeeded.
				tempFile.delete();

				if (!installResult.isSuccessful()) {
					result = BooleanWithReason.createFalse(installResult.getError());
				}
			} catch (IOException | SchedulerException e) {
				logger.warn(e, e);
				result = BooleanWithReason.createFalse(e.getLocalizedMessage());
			}
		}
		return result;
	}

	@Override
	protected BooleanWithReason delete(ScheduledTask scheduledTask) {
		BooleanWithReason result;
		// Unlike readCrontab, this does not map the no-crontab message to an empty success, so the
		// result comes from toResult on the raw output.
		ProcessResult crontabResult = OSUtils.runCommand(Arrays.asList("crontab", "-l"));
		result = toResult(crontabResult);

		if (crontabResult.isSuccessful()) {
			String crontab = crontabResult.getResult();

			CronEntryParser parser = new CronEntryParser();
			// remove entry
			String updatedCronTab = parser.removeEntry(scheduledTask.getName(), crontab);

			try {
				// save crontab file
				File tempFile = SFFileUtils.createTempFile("cronTab", "");
				SFFileUtils.writeStringToFile(tempFile, updatedCronTab);
				ProcessResult installResult = OSUtils
						.runCommand(Arrays.asList("crontab", tempFile.getAbsolutePath()));
				tempFile.delete();

				if (!installResult.isSuccessful()) {
					result = BooleanWithReason.createFalse(installResult.getError());
				}
			} catch (IOException e) {
				logger.warn(e, e);
				result = BooleanWithReason.createFalse(e.getLocalizedMessage());
			}

		}
		return result;
	}

	private ProcessResult readCrontab() {
		ProcessResult result = OSUtils.runCommand(Arrays.asList("crontab", "-l"));

		
		// A user with no crontab gets this message. Replacing it with an empty successful result
		// lets readAll return no tasks and lets create start a new crontab.
		if (result.getError().toLowerCase().contains("no crontab for")) {
			logger.info("Crontab does not exist");
			result = ProcessResult.success("");
		}

		return result;
	}

}
