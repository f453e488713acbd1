package seo.spider.ui;

import java.awt.Desktop;
import java.io.File;

import javafx.application.Platform;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.ui.menu.MenuBarBuilder;

import uk.co.mivotor.utils.utils.SystemInfo;

/**
 * macOS only: the menus go to the system menu bar, and crawl files opened from the Finder (or
 * dropped on the dock icon) are loaded into the window.
 */
public final class MacOsIntegration {

    private static final Logger logger = LogManager.getLogger(MacOsIntegration.class);

    private MacOsIntegration() {
    }

    public static void install(SystemInfo systemInfo, MenuBarBuilder menuBarBuilder, MainWindow mainWindow) {
        logger.info("Installing macOS integration: {}", systemInfo);
        menuBarBuilder.getMenuBar().setUseSystemMenuBar(true);

        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.APP_OPEN_FILE)) {
            Desktop.getDesktop().setOpenFileHandler(event -> {
                for (File file : event.getFiles()) {
                    // Loads the crawl, as a crawl file dropped on the window does.
                    Platform.runLater(() -> mainWindow.loadCrawl(file));
                }
            });
        }
    }
}
