/*
 * Parses the argument array once against the parser options, keeps the resulting CommandLine for
 * the object's life, and answers lookups and checks against it. Callers obtain an instance through
 * create or parseAndLog, then call validate, where each check throws CliException and the first
 * failure stops the rest; validateLicence and handleHelpOption are separate steps. Every presence
 * check and value read goes through getOptionValues, so they share one matching rule.
 */
package uk.co.mivotor.seospider.cli;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import lombok.SneakyThrows;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.urls.ApplicationLinks;

import uk.co.mivotor.utils.app.CliException;
import uk.co.mivotor.utils.google.service.GoogleDriveAccountUserFileManager;
import uk.co.mivotor.utils.io.SFFileUtils;
import uk.co.mivotor.utils.licencing.Licence;
import uk.co.mivotor.utils.licencing.LicenceStatusCliValidator;

public class CliArguments {

    private static final Logger logger = LogManager.getLogger(CliArguments.class);

    /**
     * Built from createParserOptions, so the hidden --mock-apis flag is accepted here even though
     * the help text only lists createOptions.
     */
    private final Options options = CliOptions.createParserOptions();

    private final CommandLine commandLine;

    private CliArguments(String[] args) {
        commandLine = parseCommandLine(args);
    }

    public static CliArguments create(String[] args) {
        return new CliArguments(args);
    }

    /**
     * Raw arguments are logged before parsing, so they are still recorded when parsing throws; the
     * parsed view is logged only after parsing succeeds.
     */
    public static CliArguments parseAndLog(String[] args) {
        logRawArguments(args);
        CliArguments cliArguments =  create(args);
        logParsedArguments(cliArguments.commandLine);
        return cliArguments;
    }

    /**
     * Checks run in this order, so an export option given without --headless is reported before,
     * for example, a bad export format.
     */
    public void validate() {
        validateHeadless();
        validateExportFormat();
        validateGoogleAccount();
        validateExportTabs();
        validateCrawlList();
        validateNoExtraOptions();
        validateUrlRequired();
        validateConfigFile();
    }

    public void validateLicence(Licence licence, String version) {
        // The licence is checked only when an API option, --config or --save-crawl was given; the
        // status is handed to the validator through accept before validate runs.
        if (Arrays.stream(commandLine.getOptions()).anyMatch(o -> CliOptions.getExclusiveOptions().contains(o))) {
            LicenceStatusCliValidator validator = new LicenceStatusCliValidator(version, ApplicationLinks.getLicenceUrl(), licence.getExpireTimestamp());
            licence.getStatus().accept(validator);
            validator.validate();
        }
    }

    public void handleHelpOption(){
        if(hasOption(CliOptions.help)){
            // Prints createOptions rather than the parser options, so --mock-apis is left out of
            // the help, then ends the process with status 0.
            UsagePrinter.printUsage(CliOptions.createOptions());
            System.exit(0);
        }
    }

    public Optional<List<String>> getOptionValues(Option option) {
        // Matching is by long option name, so a constant from CliOptions finds its parsed entry;
        // an absent option gives an empty Optional, and a flag with no values gives a present,
        // empty list, which is why hasOption works for flags too.
        List<String> result = null;
        for (Option next : commandLine.getOptions()) {
            if (next.getLongOpt().equals(option.getLongOpt())) {
                List<String> values = next.getValuesList();
                result = values != null ? values : Collections.emptyList();
                break;
            }
        }
        return Optional.ofNullable(result);
    }

    public boolean hasOption(Option option) {
        return getOptionValues(option).isPresent();
    }

    public List<Option> getOptions() {
        return Arrays.asList(commandLine.getOptions());
    }

    public List<String> getArguments() {
        return commandLine.getArgList();
    }

    private void validateConfigFile() {
        Optional<List<String>> value = getOptionValues(CliOptions.config);
        if (value.isPresent()) {
            // The parser requires an argument for --config, so the first value exists; the suffix
            // test ignores case, e.g. 'Site.SEOSpiderConfig' passes and 'site.txt' throws.
            String configFile = value.get().get(0);
            if (!configFile.toLowerCase().endsWith(".seospiderconfig")) {
                throw new CliException("'" + configFile + "' isn't a crawl config file. You can create config files by starting the SEO Spider, configuring it as required, then saving the config from the File -> Configuration menu");
            }
        }
    }

    private void validateUrlRequired() {
        // createOptionGroup builds a new --crawl/--crawl-list group on each call; with --headless
        // at least one of those two must be present.
        boolean anyUrlOptions = Arrays.stream(commandLine.getOptions()).anyMatch(o -> CliOptions.createOptionGroup().getOptions().contains(o));

        if (hasOption(CliOptions.headless) && !anyUrlOptions) {
            throw new CliException("Please supply a URL or list of URLs to crawl");
        }
    }

    private void validateHeadless() {
        // Any export option, including --save-crawl and --google-drive-account, needs --headless.
        if (CliOptions.getExportOptions().stream().anyMatch(this::hasOption)) {
            if (!hasOption(CliOptions.headless)) {
                throw new CliException("--headless is required");
            }
        }
    }

    /**
     * If the supplied export format isn't one of the expected values
     * or if the format requires a google account and one has not been supplied, then throw a CliException.
     */
    private void validateExportFormat() {
        List<String> validFormats = Arrays.asList("csv", "xls", "xlsx", "gsheet");

        Optional<List<String>> value = getOptionValues(CliOptions.exportFormat);
        if (value.isPresent()) {
            // Lowercased first, so 'XLSX' is accepted as 'xlsx'; 'gsheet' additionally needs
            // --google-drive-account.
            String format = value.get().get(0).toLowerCase();

            if (!validFormats.contains(format)) {
                String fileFormats = StringUtils.join(validFormats, ", ");
                throw new CliException("--export-format needs to be one of: " + fileFormats);
            }

            if (format.equals("gsheet") && !getOptionValues(CliOptions.googleDriveAccount).isPresent()) {
                throw new CliException(String.format("gsheet format requires '--%s' option", CliOptions.googleDriveAccount.getLongOpt()));
            }
        }
    }

    /**
     * Check that the supplied Google account was previously saved.
     */
    private void validateGoogleAccount() {
        Optional<List<String>> value = getOptionValues(CliOptions.googleDriveAccount);
        if (value.isPresent()) {
            String account = value.get().get(0);
            List<String> savedAccounts = new GoogleDriveAccountUserFileManager().getSavedAccounts();
            if (!savedAccounts.contains(account)) {
                throw new CliException(String.format("--%s needs valid Google Account: %s", CliOptions.googleDriveAccount.getLongOpt(), account));
            }
        }
    }

    /**
     * Validate the argument format for tabs and filters.
     */
    private void validateExportTabs() {
        Optional<List<String>> value = getOptionValues(CliOptions.exportTabs);
        if (value.isPresent()) {
            // Values arrive already split on commas by the option's value separator, so each must
            // be exactly one pair: 'Internal:All' gives two parts and passes, while 'Internal' or
            // 'a:b:c' throws.
            for (String s : value.get()) {
                String[] split = s.split(":");
                if (split.length != 2) {
                    throw new CliException("--export-tab arguments must be in the format Tab:Filter");
                }
            }
        }
    }

    private void validateCrawlList() {
        Optional<List<String>> value = getOptionValues(CliOptions.crawlList);
        if (value.isPresent() && !SFFileUtils.fileExists(value.get().get(0))) {
            throw new CliException("--crawl-list file does not exist");
        }
    }

    /**
     * Ensure no options have been supplied along with a crawl file argument.
     */
    private void validateNoExtraOptions() {
        // A positional crawl file may only appear alone, e.g. 'crawl-file --headless' throws.
        if (!getOptions().isEmpty() && !getArguments().isEmpty()) {
            throw new CliException("A crawl can only be opened if no other options are specified");
        }
    }

    @SneakyThrows
    private CommandLine parseCommandLine(String[] args) {
        CommandLineParser parser = new DefaultParser();
        return parser.parse(options, args);
    }

    private static void logRawArguments(String[] args) {
        logger.info("Raw arguments:");
        for(int i = 0; i < args.length; i++) {
            logger.info("argument {} = '{}'", i, args[i]);
        }
    }

    private static void logParsedArguments(CommandLine commandLine) {
        logger.info("Parsed arguments:");
        for (Option option : commandLine.getOptions()) {
            logger.info(() -> "--" + option.getLongOpt() + " " + StringUtils.join(option.getValuesList(), ","));
        }
    }
}
