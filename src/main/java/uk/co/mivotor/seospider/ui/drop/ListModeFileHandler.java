package uk.co.mivotor.seospider.ui.drop;

import java.io.File;

import seo.spider.ui.MainWindow;

/**
 * A {@link ExtensionFileHandler} that handles files as list mode
 *
 */
abstract class ListModeFileHandler extends ExtensionFileHandler {

    private final MainWindow app;

    ListModeFileHandler(MainWindow app, String extension) {
        super(extension);
        this.app = app;
    }

    @Override
    public void handle(File file) {
        app.openListFile(file);
    }
}
