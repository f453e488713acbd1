/*
 * Declares each command-line option as a shared constant and assembles those constants into the
 * sets the package uses: the crawl source group, the API options, the export options, the
 * licence-checked set, the help listing and the parser's set. createParserOptions is createOptions
 * plus --mock-apis, so the parser accepts that flag while the help text does not show it. The same
 * Option instances sit in several sets; for example, --save-crawl is both an export option and a
 * licence-checked one.
 */
package uk.co.mivotor.seospider.cli;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionGroup;
import org.apache.commons.cli.Options;

public class CliOptions {

    /**
     * Only --help has a short name; every other option is long-only, so UsagePrinter prints these
     * with four leading spaces instead of a '-x, ' prefix.
     */
    public static final Option crawlUrl = Option.builder().longOpt("crawl").hasArg()
            .desc("Start crawling the supplied URL")
            .argName("url").build();

    public static final Option crawlList = Option.builder().longOpt("crawl-list").hasArg()
            .desc("Start crawling the specified URLs in list mode")
            .argName("list file").build();

    public static final Option config = Option.builder().longOpt("config").hasArg()
            .desc("Supply a config file for the spider to use")
            .argName("config").build();

    public static final Option useMajestic = Option.builder().longOpt("use-majestic")
            .desc("Use Majestic API during crawl").build();

    public static final Option useMozscape = Option.builder().longOpt("use-mozscape")
            .desc("Use Mozscape API during crawl").build();

    public static final Option useAhrefs = Option.builder().longOpt("use-ahrefs")
            .desc("Use Ahrefs API during crawl").build();

    public static final Option usePagespeed = Option.builder().longOpt("use-pagespeed")
            .desc("Use PageSpeed API during crawl").build();

    /**
     * numberOfArgs(5) makes the parser take five values. The argName leaves off the outer angle
     * brackets because UsagePrinter adds them, giving '<google account> <account> <property>
     * <view> <segment>'.
     */
    public static final Option useGoogleAnalytics = Option.builder().longOpt("use-google-analytics")
            .numberOfArgs(5)
            .desc("Use Google Analytics API during crawl")
            .argName("google account> <account> <property> <view> <segment").build();

    public static final Option useGoogleSearchConsole = Option.builder().longOpt("use-google-search-console")
            .numberOfArgs(2)
            .desc("Use Google Search Console API during crawl")
            .argName("google account> <website").build();

    public static final Option googleDriveAccount = Option.builder().longOpt("google-drive-account").hasArg()
            .desc("Google Drive Account for export")
            .argName("google account").build();

    public static final Option outputFolder = Option.builder().longOpt("output-folder").hasArg()
            .desc("Where to store saved files. Default: current working directory")
            .argName("output").build();

    public static final Option overwrite = Option.builder().longOpt("overwrite")
            .desc("Overwrite files in output directory").build();

    public static final Option timestampedOutput = Option.builder().longOpt("timestamped-output")
            .desc("Create a timestamped folder in the output directory, and store all output there").build();

    public static final Option saveCrawl = Option.builder().longOpt("save-crawl")
            .desc("Save the completed crawl").build();

    public static final Option exportFormat = Option.builder().longOpt("export-format").hasArg()
            .desc("Supply a format to be used for all exports")
            .argName("csv|xls|xlsx|gsheet").build();

    /**
     * hasArgs with a ',' value separator splits one token into several values, e.g. 'A:B,C:D'
     * yields 'A:B' and 'C:D', each of which CliArguments then checks for a single colon.
     */
    public static final Option exportTabs = Option.builder().longOpt("export-tabs").hasArgs()
            .desc("Supply a comma separated list of tabs to export. You need to specify the tab name and the filter name separated by a colon")
            .argName("tab:filter,...")
            .valueSeparator(',').build();

    /**
     * Uses the same comma splitting as --export-tabs; the values go to the handler that
     * SpiderLauncher registers for this option rather than to a check in CliArguments.
     */
    public static final Option bulkExport = Option.builder().longOpt("bulk-export").hasArgs()
            .desc("Supply a comma separated list of bulk exports to perform. The export names are the same as in the Bulk Export menu in the UI. To access exports in a submenu, use <submenu-name:export-name>")
            .argName("[submenu:]export,...")
            .valueSeparator(',').build();

    public static final Option saveReport = Option.builder().longOpt("save-report").hasArgs()
            .desc("Supply a comma separated list of reports to save. The report names are the same as in the Report menu in the UI. To access reports in a submenu, use <submenu-name:report-name>")
            .argName("[submenu:]report,...")
            .valueSeparator(',').build();

    public static final Option createSitemap = Option.builder().longOpt("create-sitemap")
            .desc("Creates a sitemap from the completed crawl").build();

    public static final Option createImagesSitemap = Option.builder().longOpt("create-images-sitemap")
            .desc("Creates an images sitemap from the completed crawl").build();

    /**
     * CliArguments requires this flag whenever an export option is present, and with it --crawl or
     * --crawl-list must also be given.
     */
    public static final Option headless = Option.builder().longOpt("headless")
            .desc("Run in silent mode without a user interface").build();

    public static final Option help = Option.builder("h").longOpt("help")
            .desc("Print this message and exit").build();

    public static final Option taskName = Option.builder().longOpt("task-name").hasArg()
            .desc("Option to name this invocation of the SEO Spider. Will be used as the crawl name when in DB storage mode")
            .argName("task name").build();

    public static final Option projectName = Option.builder().longOpt("project-name").hasArg()
            .desc("Db Storage Mode option sets project name of crawl. This argument will be ignored if in Memory storage mode")
            .argName("project name").build();

    /**
     * Added only by createParserOptions, never by createOptions.
     */
    public static final Option mockApis = Option.builder().longOpt("mock-apis")
            .desc("API data for certain URLs are returned as fixed, hard-coded data")
            .build();

    /**
     * Copied into a HashSet because getApiOptions returns a fixed-size Arrays.asList view that
     * rejects add; the set holds the six API options plus --config and --save-crawl, which
     * together trigger the licence check.
     */
    static Set<Option> getExclusiveOptions() {
        Set<Option> options = new HashSet<>(getApiOptions());
        options.add(config);
        options.add(saveCrawl);
        return options;
    }

    static Options createParserOptions() {
        Options options = createOptions();
        options.addOption(mockApis);
        return options;
    }

    /**
     * Each option is added once; --crawl and --crawl-list come in through an OptionGroup, which
     * makes the parser reject a command line that supplies both.
     */
    public static Options createOptions() {
        Options options = new Options();

        options.addOptionGroup(createOptionGroup());
        options.addOption(config);
        options.addOption(taskName);
        options.addOption(projectName);
        getApiOptions().forEach(options::addOption);
        options.addOption(headless);
        getExportOptions().forEach(options::addOption);
        options.addOption(help);
        return options;
    }

    /**
     * Returns a new list on each call, in the order the options are added to Options.
     */
    public static List<Option> getApiOptions() {
        return Arrays.asList(useMajestic, useMozscape, useAhrefs, usePagespeed, useGoogleAnalytics, useGoogleSearchConsole);
    }

    public static List<Option> getExportOptions() {
        return Arrays.asList(outputFolder, googleDriveAccount, exportFormat, overwrite, timestampedOutput,
                saveCrawl, exportTabs, bulkExport, saveReport, createSitemap, createImagesSitemap);
    }

    /**
     * A new group is built on each call, so callers compare its members with parsed options
     * instead of sharing an instance.
     */
    public static OptionGroup createOptionGroup() {
        OptionGroup optionGroup = new OptionGroup();
        optionGroup.addOption(crawlUrl);
        optionGroup.addOption(crawlList);
        return optionGroup;
    }
}
