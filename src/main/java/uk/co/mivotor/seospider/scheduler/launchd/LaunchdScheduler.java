package uk.co.mivotor.seospider.scheduler.launchd;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.text.StringEscapeUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.seospider.scheduler.AbstractScheduler;
import uk.co.mivotor.seospider.scheduler.AsyncTaskScheduler;
import uk.co.mivotor.seospider.scheduler.DefaultScheduleBuilder;
import uk.co.mivotor.seospider.scheduler.Schedule;
import uk.co.mivotor.seospider.scheduler.Schedule.Interval;
import uk.co.mivotor.seospider.scheduler.ScheduleBuilder;
import uk.co.mivotor.seospider.scheduler.ScheduleUtils;
import uk.co.mivotor.seospider.scheduler.ScheduledTask;
import uk.co.mivotor.seospider.scheduler.TaskListener;
import uk.co.mivotor.seospider.scheduler.TaskScheduler;
import uk.co.mivotor.utils.string.SfStringUtils;
import uk.co.mivotor.utils.utils.BooleanWithReason;
import uk.co.mivotor.utils.utils.OSUtils;
import uk.co.mivotor.utils.utils.ProcessResult;

/**
 * A task scheduler for macOS: each task is a launchd agent, a property list in the user's
 * LaunchAgents folder that runs the program with the task's options at the scheduled time.
 */
public class LaunchdScheduler extends AbstractScheduler {
    private static final Logger LOG = LogManager.getLogger(LaunchdScheduler.class);

    static final String LABEL_PREFIX = "uk.co.mivotor.seospider.task.";
    static final String KEY_NAME = "SfName";
    static final String KEY_DESCRIPTION = "SfDescription";
    static final String KEY_START_TIME = "SfStartTime";
    static final String KEY_VERSION = "SfWritingVersion";

    private final File agentsDirectory;

    private LaunchdScheduler(TaskListener listener, File agentsDirectory) {
        super(listener);
        this.agentsDirectory = agentsDirectory;
    }

    public static TaskScheduler create(TaskListener listener) {
        return new AsyncTaskScheduler(new LaunchdScheduler(listener,
                new File(System.getProperty("user.home"), "Library/LaunchAgents")));
    }

    /** launchd repeats by calendar, so a run-once task cannot be expressed. */
    @Override
    public List<Interval> getIntervals() {
        return Stream.of(Interval.values()).filter(i -> i != Interval.ONCE).collect(Collectors.toList());
    }

    @Override
    public ScheduleBuilder<?> createBuilder() {
        return new DefaultScheduleBuilder();
    }

    @Override
    protected BooleanWithReason create(ScheduledTask task) {
        File file = plistFile(task.getName());
        try {
            Files.createDirectories(agentsDirectory.toPath());
            Files.writeString(file.toPath(), toPlist(task, executablePath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LOG.warn(e, e);
            return BooleanWithReason.createFalse(e.getLocalizedMessage());
        }
        ProcessResult result = OSUtils.runCommand(Arrays.asList("launchctl", "load", file.getAbsolutePath()));
        LOG.info(result);
        return toResult(result);
    }

    @Override
    protected BooleanWithReason readAll(List<ScheduledTask> tasks) {
        File[] files = agentsDirectory.listFiles((dir, name) -> name.startsWith(LABEL_PREFIX) && name.endsWith(".plist"));
        List<String> errors = new ArrayList<>();
        if (files != null) {
            for (File file : files) {
                try {
                    tasks.add(LaunchdPlistReader.parseDocument(Files.readString(file.toPath(), StandardCharsets.UTF_8)));
                } catch (Exception e) {
                    errors.add(file.getName() + ": " + e.getLocalizedMessage());
                }
            }
        }
        if (!errors.isEmpty()) {
            LOG.error("Failed to get tasks: {}", errors);
            return BooleanWithReason.createFalse("Problems loading tasks:\n" + String.join("\n", errors));
        }
        return BooleanWithReason.createTrue();
    }

    @Override
    protected BooleanWithReason delete(ScheduledTask task) {
        LOG.info("Deleting " + task.getName());
        File file = plistFile(task.getName());
        ProcessResult result = OSUtils.runCommand(Arrays.asList("launchctl", "unload", file.getAbsolutePath()));
        LOG.info(result);
        if (!file.delete() && file.exists()) {
            return BooleanWithReason.createFalse("Unable to delete " + file.getAbsolutePath());
        }
        return toResult(result);
    }

    private File plistFile(String taskName) {
        return new File(agentsDirectory, label(taskName) + ".plist");
    }

    /** The agent's label: the prefix and the task name with only letters, digits, '-' and '_' kept. */
    static String label(String taskName) {
        StringBuilder label = new StringBuilder(LABEL_PREFIX);
        for (char c : taskName.toCharArray()) {
            label.append(Character.isLetterOrDigit(c) || c == '-' || c == '_' ? c : '_');
        }
        return label.toString();
    }

    /** The program that is running, which the agent starts again with the task's options. */
    private static String executablePath() {
        return ProcessHandle.current().info().command().orElse("java");
    }

    static String toPlist(ScheduledTask task, String executable) {
        Schedule schedule = task.getSchedule();
        ZonedDateTime start = schedule.getDateTime().atZone(ZoneId.systemDefault());

        StringBuilder plist = new StringBuilder();
        plist.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
                .append("<plist version=\"1.0\">\n<dict>\n");
        appendString(plist, "Label", label(task.getName()));
        appendString(plist, KEY_NAME, task.getName());
        appendString(plist, KEY_DESCRIPTION, task.getDescription());
        appendString(plist, KEY_START_TIME, ScheduleUtils.formatDateTime(schedule.getDateTime()));
        appendString(plist, KEY_VERSION, task.getWritingVersion().getDisplayVersion());

        plist.append("<key>ProgramArguments</key>\n<array>\n");
        plist.append("<string>").append(StringEscapeUtils.escapeXml10(executable)).append("</string>\n");
        for (String argument : SfStringUtils.escapedSplit(task.toCommandLine(), ' ', '"')) {
            if (!argument.isEmpty()) {
                plist.append("<string>").append(StringEscapeUtils.escapeXml10(argument)).append("</string>\n");
            }
        }
        plist.append("</array>\n");

        plist.append("<key>StartCalendarInterval</key>\n<dict>\n");
        appendInteger(plist, "Hour", start.getHour());
        appendInteger(plist, "Minute", start.getMinute());
        if (schedule.getInterval() == Interval.WEEKLY) {
            // launchd counts weekdays from Sunday = 0
            appendInteger(plist, "Weekday", start.getDayOfWeek().getValue() % 7);
        } else if (schedule.getInterval() == Interval.MONTHLY) {
            appendInteger(plist, "Day", start.getDayOfMonth());
        }
        plist.append("</dict>\n</dict>\n</plist>\n");
        return plist.toString();
    }

    private static void appendString(StringBuilder plist, String key, String value) {
        plist.append("<key>").append(key).append("</key>\n<string>")
                .append(StringEscapeUtils.escapeXml10(value == null ? "" : value)).append("</string>\n");
    }

    private static void appendInteger(StringBuilder plist, String key, int value) {
        plist.append("<key>").append(key).append("</key>\n<integer>").append(value).append("</integer>\n");
    }
}
