/*
 * Routes files dragged onto the application's scene to the first handler in an ordered list whose
 * accepts method matches the file name. The constructor fills the list and then registers the
 * scene's drag-over and drag-dropped listeners, which share findHandler with onFileDropped.
 * Drag-over offers a copy or move only when the app is not busy, menus are enabled and the first
 * file has a handler. On drop only the first file is passed on, and any further files are ignored.
 */
package uk.co.mivotor.seospider.ui.drop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javafx.scene.Scene;
import javafx.scene.input.Dragboard;
import javafx.scene.input.TransferMode;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderConfig;
import seo.spider.ui.MainWindow;
import seo.spider.ui.UIStateCoordinator;
import seo.spider.ui.menu.MenuBarBuilder;

import uk.co.mivotor.utils.ui.javafx.dialogs.MenuEnabler;

/**
 * Handles dropping files onto the UI
 *
 */

public class FileDropController {

    private static final Logger logger = LogManager.getLogger(FileDropController.class.getName());

    /**
     * Order matters: findHandler returns the first match, so a file that two handlers accept goes
     * to the earlier one.
     */
    private final List<DropHandler> handlers = new ArrayList<>();

    public FileDropController(MenuBarBuilder menuBarBuilder, MainWindow app,
                              SpiderConfig config, Scene scene, UIStateCoordinator stateCoordinator) {

        handlers.add(new NormalCrawlFileHandler(app));
        handlers.add(new DbCrawlFileHandler(app));
        handlers.add(new ConfigFileHandler(menuBarBuilder));
        handlers.add(new XlsFileHandler(app, config));
        handlers.add(new XlsxFileHandler(app, config));
        handlers.add(new XmlFileHandler(app));
        handlers.add(new TxtFileHandler(app));
        handlers.add(new GzipXmlFileHandler(app));
        handlers.add(new CsvFileHandler(app, config));

        // Registered last so the handler list is complete before any drag event can query it.
        registerDragHandlers(scene, stateCoordinator);
    }

    /**
     * Callback method to open file in the correct way
     *
     * @param file the dropped file
     */
    public void onFileDropped(File file) {
        // Files that no handler accepts are skipped without logging or feedback.
        Optional<DropHandler> optHandler = findHandler(file);
        if (optHandler.isPresent()) {
            logger.info("File dropped in " + file.getName());
            optHandler.get().handle(file);
        }
    }

    private void registerDragHandlers(Scene scene, UIStateCoordinator stateCoordinator) {
        scene.setOnDragOver(dragEvent -> {
            Dragboard dragboard = dragEvent.getDragboard();
            List<File> files = dragboard.getFiles();
            // Only the first file is checked; leaving the event unaccepted makes the platform
            // refuse the drop.
            if (!files.isEmpty() && !stateCoordinator.isBusy() && findHandler(files.get(0)).isPresent()
                    && !MenuEnabler.isDisabled()) {
                dragEvent.acceptTransferModes(TransferMode.COPY_OR_MOVE);
            }
            dragEvent.consume();
        });

        scene.setOnDragDropped(dragEvent -> {
            Dragboard dragboard = dragEvent.getDragboard();
            List<File> files = dragboard.getFiles();
            if (!files.isEmpty()) {
                onFileDropped(files.get(0));
            }
            dragEvent.consume();
        });
    }

    private Optional<DropHandler> findHandler(File file) {
        return handlers.stream().filter(h -> h.accepts(file)).findFirst();
    }
}
