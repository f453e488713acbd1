/*
 * Writes scheduled run history as one JSON line per event through a Log4j logger. The start call
 * has to come first: it reads the command line arguments and sets the shared enabled flag, and
 * until then start, finish and error events are dropped. Every event carries the same process-wide
 * id and a timestamp in epoch seconds. Clear events skip the flag check.
 */
package uk.co.mivotor.seospider.scheduler.history;

import java.time.Instant;
import java.util.UUID;

import org.apache.commons.cli.Option;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.seospider.cli.CliArguments;
import uk.co.mivotor.seospider.cli.CliOptions;
import uk.co.mivotor.seospider.scheduler.history.events.ClearHistoryEvent;
import uk.co.mivotor.seospider.scheduler.history.events.ErrorHistoryEvent;
import uk.co.mivotor.seospider.scheduler.history.events.FinishHistoryEvent;
import uk.co.mivotor.seospider.scheduler.history.events.HistoryEvent;
import uk.co.mivotor.seospider.scheduler.history.events.StartHistoryEvent;
import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class ScheduleHistoryLogWriter {

	public static final Logger LOGGER = LogManager.getLogger(ScheduleHistoryLogWriter.class);

	/**
	 * Generated once when the class loads and put on every event, so all events from one process
	 * share this id.
	 */
	private static final String mUuid = UUID.randomUUID().toString();

	/**
	 * Stays false until logScheduleStart finds the schedule history option.
	 */
	private static boolean mEnabled = false;

	public static String getLoggingName() {
		return ScheduleHistoryLogWriter.class.getName();
	}

	/**
	 * Log the start of the schedule
	 * @param pArgs - CLI arguments
	 */
	public static void logScheduleStart(String[] pArgs) {
		// Reassigned on each call, so a later call without the option turns writing off again.
		mEnabled = CliOptionParser.getOptionValues(pArgs, CliOptions.SCHEDULE_HISTORY).isPresent();
		String taskName = getOptionValue(CliOptions.TASK_NAME, pArgs);
		String projectName = getOptionValue(CliOptions.PROJECT_NAME, pArgs);

		writeHistory(new StartHistoryEvent(getTimestamp(), mUuid, taskName, projectName));
	}

	/**
	 * Log a successful finish of the schedule
	 */
	public static void logScheduleFinish() {
		writeHistory(new FinishHistoryEvent(getTimestamp(), mUuid));
	}

	/**
	 * Log an error
	 * @param pErrorMsg The error reason/message
	 */
	public static void logScheduleError(String pErrorMsg) {
		writeHistory(new ErrorHistoryEvent(getTimestamp(), mUuid, pErrorMsg));
	}

	/**
	 * Log that the history is being cleared
	 */
	public static void logScheduleClear() {
		// Not gated on mEnabled, so clear events are logged even when history is off; the supplier
		// builds the JSON only if the logger accepts info level.
		LOGGER.info(() -> new ClearHistoryEvent(getTimestamp(), mUuid).toJson());
	}

	private static long getTimestamp() {
		// Whole seconds, matching the epoch second values that ScheduleRun formats and subtracts.
		return Instant.now().getEpochSecond();
	}

	private static void writeHistory(HistoryEvent pHistoryEvent) {
		if (mEnabled) {
			LOGGER.info(pHistoryEvent.toJson());
		}
	}

	/**
	 * Returns the first value given for the option, or an empty string when the option is absent,
	 * so a missing task or project yields an empty name rather than null.
	 */
	private static String getOptionValue(final Option pOption, final String[] pArgs) {
		var optionArgs = CliArguments.create(pArgs).getOptionValues(pOption);
		if (optionArgs.isPresent()) {
			return optionArgs.get().get(0);
		}

		return "";
	}

}
