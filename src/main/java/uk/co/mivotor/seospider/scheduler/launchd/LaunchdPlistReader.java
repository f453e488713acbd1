package uk.co.mivotor.seospider.scheduler.launchd;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;

import org.apache.commons.cli.ParseException;

import uk.co.mivotor.seospider.scheduler.DefaultScheduleBuilder;
import uk.co.mivotor.seospider.scheduler.Schedule;
import uk.co.mivotor.seospider.scheduler.ScheduleUtils;
import uk.co.mivotor.seospider.scheduler.ScheduledTask;
import uk.co.mivotor.utils.updatechecker.SoftwareVersion;

/**
 * Reads a scheduled task back from the launchd property list LaunchdScheduler wrote.
 */
class LaunchdPlistReader extends XPathPlistReader {

    private LaunchdPlistReader(String xml) throws XMLStreamException {
        super(xml);
    }

    static ScheduledTask parseDocument(String xml) throws XMLStreamException {
        return new LaunchdPlistReader(xml).buildTask();
    }

    private ScheduledTask buildTask() throws XMLStreamException {
        String version = value(LaunchdScheduler.KEY_VERSION);
        DefaultScheduleBuilder builder = new DefaultScheduleBuilder();
        builder.setVersion(new SoftwareVersion(version.isEmpty() ? "0" : version))
                .setName(value(LaunchdScheduler.KEY_NAME))
                .setDescription(value(LaunchdScheduler.KEY_DESCRIPTION))
                .setSchedule(new Schedule(startTime(), interval()));
        try {
            ScheduleUtils.applyArguments(builder, String.join(" ", arguments()));
        } catch (ParseException e) {
            throw new XMLStreamException(e);
        }
        return builder.build();
    }

    private String value(String key) {
        return evaluateString("/plist/dict/key[.='" + key + "']/following-sibling::*[1]");
    }

    private Instant startTime() {
        return ScheduleUtils.parseDateTime(value(LaunchdScheduler.KEY_START_TIME));
    }

    private Schedule.Interval interval() {
        String calendar = "/plist/dict/key[.='StartCalendarInterval']/following-sibling::dict[1]/key";
        if (!evaluateString(calendar + "[.='Weekday']").isEmpty()) {
            return Schedule.Interval.WEEKLY;
        }
        if (!evaluateString(calendar + "[.='Day']").isEmpty()) {
            return Schedule.Interval.MONTHLY;
        }
        return Schedule.Interval.DAILY;
    }

    /** The program's arguments after the program itself, each quoted again for the command line parser. */
    private List<String> arguments() {
        List<String> arguments = new ArrayList<>();
        String array = "/plist/dict/key[.='ProgramArguments']/following-sibling::array[1]/string";
        int count = Integer.parseInt(evaluateString("count(" + array + ")"));
        for (int i = 2; i <= count; i++) {
            arguments.add("\"" + evaluateString(array + "[" + i + "]") + "\"");
        }
        return arguments;
    }
}
