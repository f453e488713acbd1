/*
 * Applies crawl-related startup options to the main window when the application runs with its user
 * interface. applyOptions first stores the value of each present option in its deferred handler,
 * then runs the handlers in registration order (task name, project name, crawl, crawl list), so
 * that order holds whatever order the options had on the command line. With no options but a
 * positional argument, the first argument is loaded as a crawl file, except on macOS outside GUI
 * tests.
 */
package uk.co.mivotor.seospider.cli;

import java.io.File;
import java.util.LinkedHashMap;

import javafx.beans.property.SimpleStringProperty;

import org.apache.commons.cli.Option;
import org.apache.commons.lang3.SystemUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.ui.MainWindow;

import uk.co.mivotor.utils.app.CliException;
import uk.co.mivotor.utils.utils.GuiTests;

public class StartupOptionHandler {

    private static final Logger logger = LogManager.getLogger(StartupOptionHandler.class);

    private final CliArguments arguments;

    private final MainWindow ui;

    private final LinkedHashMap<Option, DeferredOption<String, CliException>> handlers = new LinkedHashMap<>();

    public StartupOptionHandler(CliArguments arguments, MainWindow ui) {
        this.arguments = arguments;
        this.ui = ui;
        registerHandlers();
    }

    public void applyOptions() {
        for (Option option : arguments.getOptions()) {
            // Options without a registered handler, such as --config, are skipped; only the first
            // value is stored, through getValue.
            DeferredOption<String, CliException> handler = handlers.get(option);
            if (handler != null) {
                handler.setValue(option.getValue());
            }
        }
        // Handlers run in map insertion order, independent of command-line order, and only those
        // given a value act.
        handlers.values().forEach(DeferredOption::applyIfSet);
        if (arguments.getOptions().isEmpty() && !arguments.getArguments().isEmpty()){
            /* If testing the UI might try to load file so ensure not running via test. On MacOSX the file will be opened via
             * MacOSOpenFileHandler but that is not called during testing so we don't want to ignore the command line argument. */
            if (SystemUtils.IS_OS_MAC_OSX && !GuiTests.areRunning()) {
                logger.info("Ignoring command line argument to load crawl file on macOS, this will come via the MacOSOpenFileHandler");
            } else {
                // Only the first positional argument is opened.
                ui.loadCrawl(new File(arguments.getArguments().get(0)));
            }
        }
    }

    private void registerHandlers() {
        SimpleStringProperty taskName = new SimpleStringProperty("");
        handlers.put(CliOptions.taskName, new DeferredOption<>(name -> {logger.info("Started with task_name option"); taskName.set(name);}));
        SimpleStringProperty projectName = new SimpleStringProperty("");
        handlers.put(CliOptions.projectName, new DeferredOption<>(name -> {logger.info("Started with project_name option"); projectName.set(name);}));

        handlers.put(CliOptions.crawlUrl, new DeferredOption<>(url -> {
            logger.info("Started with crawl option");
            ui.isPaused();
            ui.startCrawl(url);
        }));
        handlers.put(CliOptions.crawlList, new DeferredOption<>(url -> {
            logger.info("Started with crawl-list option");
            ui.isCrawling();
            ui.openListFile(new File(url));
        }));
    }
}
