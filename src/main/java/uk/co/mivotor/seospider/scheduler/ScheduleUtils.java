/*
 * Converts between ISO local date-time text and Instant, and fills a ScheduleBuilder from a stored
 * argument string. applyArguments reads back the options that ScheduledTask.toCommandLine writes,
 * apart from the task name, setting one builder property per option present.
 */
package uk.co.mivotor.seospider.scheduler;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.apache.commons.cli.ParseException;

import seo.spider.google.searchconsole.GSCAccountConfig;
import seo.spider.googleanalytics.GAAccountConfig;
import seo.spider.ui.SpiderMode;

import uk.co.mivotor.seospider.cli.CliArguments;
import uk.co.mivotor.seospider.cli.CliOptions;
import uk.co.mivotor.utils.string.SfStringUtils;
import uk.co.mivotor.utils.utils.LocalDateUtils;

public class ScheduleUtils
{

    /**
     * Parse a date-time in ISO format into an {@link Instant}.
     *
     * @param since    the date-time in ISO format (e.g. 2020-05-30T10:15:30).
     *
     * @return the parsed date-time.
     */
    public static Instant parseDateTime(String since)
    {
        // The text carries no offset, e.g. 2020-05-30T10:15:30, and LocalDateUtils performs the
        // conversion to an Instant. Malformed text throws DateTimeParseException.
        return LocalDateUtils.fromLocalDateTime(LocalDateTime.parse(since, DateTimeFormatter.ISO_LOCAL_DATE_TIME));
    }

    /**
     * Format an {@link Instant} to an ISO date-time (e.g. 2020-05-30T10:15:30).
     *
     * @param date    the date-time to convert.
     *
     * @return    the ISO formatted date-time
     */
    public static String formatDateTime(Instant date)
    {
        // Output has no offset, matching the input that parseDateTime expects.
        return LocalDateUtils.toLocalDateTime(date).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME);
    }

    public static void applyArguments(ScheduleBuilder<?> builder, String arguments) throws ParseException
    {
        // Splits on spaces with the double quote as quote character, the same quoting
        // toCommandLine puts around names, paths and seeds. Unknown or malformed options surface
        // as ParseException.
        CliArguments cli = CliArguments.parseAndLog(SfStringUtils.escapedSplit(arguments, ' ', '\"'));
        cli.getOptionValues(CliOptions.projectName).ifPresent(opt -> builder.setProjectName(opt.get(0)));
        // If both list and URL seeds are present, the next line runs after this one and overwrites
        // mode and seed, so SPIDER wins.
        cli.getOptionValues(CliOptions.crawlList).ifPresent(opt -> builder.setMode(SpiderMode.LIST).setCrawlSeed(opt.get(0)));
        cli.getOptionValues(CliOptions.crawlUrl).ifPresent(opt -> builder.setMode(SpiderMode.SPIDER).setCrawlSeed(opt.get(0)));
        cli.getOptionValues(CliOptions.config).ifPresent(opt -> builder.setConfig(opt.get(0)));
        // These flag options only test presence; any values given with them are ignored.
        cli.getOptionValues(CliOptions.useMajestic).ifPresent(opt -> builder.setUseMajestic(true));
        cli.getOptionValues(CliOptions.useMozscape).ifPresent(opt -> builder.setUseMozscape(true));
        cli.getOptionValues(CliOptions.useAhrefs).ifPresent(opt -> builder.setUseAhrefs(true));
        cli.getOptionValues(CliOptions.usePagespeed).ifPresent(opt -> builder.setUsePageSpeed(true));
        // Needs at least five values in the order toCommandLine writes them: user name, account,
        // property, profile, segment. Values 1 to 4 are each passed twice, with an empty string
        // last. Fewer values throw IndexOutOfBoundsException.
        cli.getOptionValues(CliOptions.useGoogleAnalytics).ifPresent(opt -> builder.setAnalytics(true, new GAAccountConfig(opt.get(0), opt.get(1), opt.get(1), opt.get(2), opt.get(2), opt.get(3), opt.get(3), opt.get(4), opt.get(4), "")));
        // Needs two values: user name, then site URL.
        cli.getOptionValues(CliOptions.useGoogleSearchConsole).ifPresent(opt -> builder.setSearchConsole(true, new GSCAccountConfig(opt.get(0), opt.get(1))));
        cli.getOptionValues(CliOptions.headless).ifPresent(opt -> builder.setHeadless(true));
        cli.getOptionValues(CliOptions.outputFolder).ifPresent(opt -> builder.setOutputPath(opt.get(0)));
        cli.getOptionValues(CliOptions.timestampedOutput).ifPresent(opt -> builder.setUseTimestampedOutput(true));
        cli.getOptionValues(CliOptions.overwrite).ifPresent(opt -> builder.setOverwriteOutput(true));
        cli.getOptionValues(CliOptions.saveCrawl).ifPresent(opt -> builder.setSaveCrawl(true));
        cli.getOptionValues(CliOptions.createSitemap).ifPresent(opt -> builder.setCreateSitemap(true));
        cli.getOptionValues(CliOptions.createImagesSitemap).ifPresent(opt -> builder.setCreateImagesSitemap(true));
        // The three export options hand their whole value list to the builder, while the format
        // and Drive account options below take only the first value.
        cli.getOptionValues(CliOptions.exportTabs).ifPresent(builder::setTabExports);
        cli.getOptionValues(CliOptions.bulkExport).ifPresent(builder::setBulkExports);
        cli.getOptionValues(CliOptions.saveReport).ifPresent(builder::setReports);
        cli.getOptionValues(CliOptions.exportFormat).ifPresent(output -> builder.setOutputFormat(output.get(0)));
        cli.getOptionValues(CliOptions.googleDriveAccount).ifPresent(output -> builder.setGoogleDriveAccount(output.get(0)));
    }
}
