/*
 * Decides between a headless run and the window. main parses and validates the arguments for both
 * modes; when the headless option is present it runs the command line launcher and exits, and
 * otherwise it hands the arguments to the window application. createContext checks the saved
 * licence, builds a SpiderContext from the parsed arguments and a bootstrap bundle, and runs the
 * startup task made for that context.
 */
package uk.co.mivotor.seospider;

import java.util.Arrays;
import java.util.function.Function;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.ui.BootStrapConfigBundle;
import seo.spider.ui.SpiderContext;
import seo.spider.ui.SpiderLicenceConfig;
import seo.spider.util.BuildInfo;

import uk.co.mivotor.seospider.cli.CliArguments;
import uk.co.mivotor.seospider.cli.CliOptions;
import uk.co.mivotor.seospider.cli.SpiderLauncher;
import uk.co.mivotor.seospider.ui.MainApp;
import uk.co.mivotor.utils.app.CliException;
import uk.co.mivotor.utils.licencing.Licence;

/**
 * The program's start: headless options go to the command line launcher, everything else opens
 * the window.
 */
public class SeoSpider {

  private static final Logger logger = LogManager.getLogger(SeoSpider.class);

  public static void main(String[] args) {
    // Only an exact whole token counts, so a value joined with '=' would not select headless mode.
    boolean headless = Arrays.asList(args).contains("--" + CliOptions.headless.getLongOpt());
    try {
      parseArguments(args);
      if (headless) {
        // start runs the crawl and every export, each waiting for its own completion
        SpiderLauncher.start(args);
        // Exiting here keeps the window from launching after a headless run.
        System.exit(0);
      }
    }
    catch (CliException e) {
      logger.error(e.getMessage());
      System.err.println(e.getMessage());
      // A CLI error is both logged and printed, then ends the run with status 1.
      System.exit(1);
    }
    catch (Exception e) {
      // An option that can't be parsed arrives as the parser's checked exception
      if (e instanceof RuntimeException runtime) {
        throw runtime;
      }
      System.err.println(e.getMessage());
      System.exit(1);
    }
    // Reached only when the headless option is absent and the arguments parsed and validated.
    MainApp.launchApp(args);
  }

  public static CliArguments parseArguments(String[] args) {
    CliArguments arguments = CliArguments.parseAndLog(args);
    arguments.handleHelpOption();
    arguments.validate();
    return arguments;
  }

  public static SpiderContext createContext(CliArguments arguments, BootStrapConfigBundle bundle,
      Function<SpiderContext, ? extends StartupTask> startup) {
    SpiderLicenceConfig licenceConfig = new SpiderLicenceConfig();
    // The saved username and key are checked first, then the result is checked against this
    // build's version before any context exists.
    Licence licence = Licence.check(licenceConfig.getUsername(), licenceConfig.getKey());
    arguments.validateLicence(licence, BuildInfo.getVersion());
    SpiderContext context = new SpiderContext(arguments, bundle.getBootStrapResponse(), licence, bundle.getConfig());
    // The factory receives the new context, so the startup task fills that same context before it
    // is returned.
    startup.apply(context).run();
    return context;
  }
}
