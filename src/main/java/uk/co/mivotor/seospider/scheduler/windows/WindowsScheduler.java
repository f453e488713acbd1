/*
 * Manages this program's jobs in the Windows Task Scheduler by running schtasks.exe. Creating a
 * task renders it to task XML with WindowsTaskXml, writes that XML to a temporary file and
 * registers it under its URI. Reading queries every task as XML, keeps only documents whose URI
 * lies under WindowsTaskXml.FULL_PATH and rebuilds each one through WindowsTaskXmlReader. Deleting
 * removes a task by its stored URI. Each operation reports a BooleanWithReason, built by toResult
 * from the command outcome or from a caught IOException.
 */
package uk.co.mivotor.seospider.scheduler.windows;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.seospider.scheduler.Schedule.Interval;
import uk.co.mivotor.seospider.scheduler.AbstractScheduler;
import uk.co.mivotor.seospider.scheduler.ScheduleBuilder;
import uk.co.mivotor.seospider.scheduler.ScheduledTask;
import uk.co.mivotor.seospider.scheduler.TaskScheduler;
import uk.co.mivotor.seospider.scheduler.TaskListener;
import uk.co.mivotor.seospider.scheduler.AsyncTaskScheduler;
import uk.co.mivotor.utils.io.SFFileUtils;
import uk.co.mivotor.utils.utils.BooleanWithReason;
import uk.co.mivotor.utils.utils.OSUtils;
import uk.co.mivotor.utils.utils.ProcessResult;

/**
 * A task scheduler for Windows, using the Windows Task Scheduler.
 */
public class WindowsScheduler extends AbstractScheduler
	{
	private static final Logger LOG = LogManager.getLogger(WindowsScheduler.class);

	private WindowsScheduler(TaskListener listener)
		{
		super(listener);
		}

	/**
	 * The constructor is private, so callers only ever get this scheduler wrapped in an
	 * AsyncTaskScheduler.
	 */
	public static TaskScheduler create(TaskListener listener)
		{
		return new AsyncTaskScheduler(new WindowsScheduler(listener));
		}

	@Override
	public List<Interval> getIntervals()
		{
		// Offers every Interval constant, since WindowsTaskXml writes a trigger for ONCE as well
		// as for the DAILY, WEEKLY and MONTHLY calendar forms.
		return Arrays.asList(Interval.values());
		}

	@Override
	public ScheduleBuilder<?> createBuilder()
		{
		// Returns a WindowsTaskBuilder so built tasks carry the task URI that delete later needs.
		return new WindowsTaskBuilder();
		}

	@Override
	protected BooleanWithReason create(ScheduledTask task)
		{
		File taskFile = null;
		BooleanWithReason success;
		try
			{
			// Write the crawl job XML to a temp file
			final String taskXml = WindowsTaskXml.toXml(task);
			LOG.debug(() -> "XML file:\n" + taskXml);
			taskFile = SFFileUtils.createTempFile("task", "xml");
			// The leading byte-order mark and the UTF-16LE encoding match the encoding="UTF-16"
			// declaration at the top of the generated XML.
			SFFileUtils.writeStringToFile(taskFile, "\uFEFF" + taskXml, StandardCharsets.UTF_16LE);

			// Run the command to create the task
			ProcessResult result = OSUtils.runCommand(Arrays.asList("schtasks.exe",
			                                                                "/Create",
			                                                                "/TN", StringUtils.wrap(WindowsTaskXml.buildTaskUri(task), '"'),
			                                                                "/XML", StringUtils.wrap(taskFile.getAbsolutePath(), '"')
			));
			LOG.info(result);

			// The file is only needed while schtasks reads it, so it is removed before the result
			// is judged.
			SFFileUtils.forceDelete(taskFile);

			success = toResult(result);
			}
		catch(IOException e)
			{
			LOG.warn(e, e);
			success = BooleanWithReason.createFalse(e.getLocalizedMessage());
			// taskFile is still null if the failure came before the temp file was created, and
			// then there is nothing to remove.
			if(taskFile != null)
				{
				taskFile.delete();
				}
			}
		return success;
		}

	@Override
	protected BooleanWithReason readAll(final List<ScheduledTask> tasks)
		{
		List<String> taskXmls = new ArrayList<>();
		// taskXmls is filled only when the query command succeeded; otherwise it stays empty and
		// the failure reason is returned.
		BooleanWithReason success = queryTaskXmls(taskXmls);

		if(success.isTrue())
			{
			// Get the task objects from the XML documents
			List<ScheduledTask> allTasks = new ArrayList<>();
			List<Exception> errors = new ArrayList<>();
			// One bad document does not stop the rest: its exception is kept and parsing moves on
			// to the next.
			for(String taskXml : taskXmls)
				{
				try
					{
					WindowsTask task = WindowsTaskXmlReader.parseDocument(taskXml);
					allTasks.add(task);
					}
				catch(Exception e)
					{
					errors.add(e);
					}
				}

			// Any parse failure makes the overall result false, with each message on its own line.
			if(!errors.isEmpty())
				{
				LOG.error("Failed to get tasks: " + errors);
				success = BooleanWithReason.createFalse("Problems loading tasks:\n" + errors.stream()
				                                                                            .map(Throwable::getLocalizedMessage)
				                                                                            .collect(Collectors.joining("\n")));
				}

			// Tasks that did parse are still handed back, even when others failed.
			tasks.addAll(allTasks);
			}

		return success;
		}

	@Override
	protected BooleanWithReason delete(ScheduledTask task)
		{
		LOG.info("Deleting " + task.getName());
		// Only WindowsTask carries a task URI, so passing any other ScheduledTask type raises
		// ClassCastException here.
		final WindowsTask windowsTask = (WindowsTask)task;

		// /F makes schtasks delete without a confirmation prompt.
		ProcessResult result = OSUtils.runCommand(Arrays.asList("schtasks.exe",
		                                                                "/Delete",
		                                                                "/TN", StringUtils.wrap(windowsTask.getTaskUri(), '"'),
		                                                                "/F"
			)
		);
		LOG.info(result);
		
		return toResult(result);
		}

	/**
	 * Queries all scheduled tasks and collects the XML documents of this program's tasks
	 * @param taskXmls The list to add task XMLs to
	 * @return Whether the function completed successfully
	 */
	private BooleanWithReason queryTaskXmls(List<String> taskXmls)
		{
		BooleanWithReason success;
		try
			{
			// Get all the tasks as XML, and look for this program's ones
			ProcessResult result = OSUtils.runCommand(Arrays.asList("schtasks.exe",
			                                                                "/Query",
			                                                                "/XML"
				)
			);
			
			success = toResult(result);
			
			if(result.isSuccessful())
				{
				// The raw query output covers every task on the machine; parseTasks cuts it down
				// to this program's documents.
				taskXmls.addAll(parseTasks(result.getResult()));
				}
			}
		catch(IOException e)
			{
			LOG.warn(e, e);
			success = BooleanWithReason.createFalse(e.getLocalizedMessage());
			}
		return success;
		}

	/**
	 * Splits the concatenated /Query /XML output into one string per Task element, line by line,
	 * and keeps only those whose URI starts with FULL_PATH.
	 */
	private List<String> parseTasks(String resultLines) throws IOException
		{
		List<String> tasks = new ArrayList<>();
		StringBuilder taskXml = new StringBuilder();
		boolean insideTask = false;
		try(BufferedReader lines = new BufferedReader(new StringReader(resultLines)))
			{
			String line;
			while((line = lines.readLine()) != null)
				{
				if(!insideTask)
					{
					// A block starts on any line containing "<Task " with its trailing space, so a
					// tag such as <Tasks> does not start one.
					insideTask = line.contains("<Task ");
					}
				if(insideTask)
					{
					// Lines are trimmed before they are stored, so indentation is dropped but line
					// breaks are kept.
					taskXml.append(line.trim()).append("\n");
					}
				// The end test compares the untrimmed line, so it only fires when </Task> stands
				// alone with no whitespace around it.
				if(insideTask && line.equals("</Task>"))
					{
					String xml = taskXml.toString();
					// Matching the prefix right after <URI> lets the reader strip FULL_PATH to get
					// the name. For example, a URI of FULL_PATH followed by Nightly is kept, while
					// a URI in another folder is dropped.
					if(xml.contains("<URI>" + WindowsTaskXml.FULL_PATH))
						{
						tasks.add(xml);
						}

					// Resetting here means the next block starts empty, and any text between
					// blocks is ignored until another "<Task " line appears.
					taskXml.setLength(0);
					insideTask = false;
					}
				}
			}

		return tasks;
		}
	}
