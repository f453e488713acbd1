package uk.co.mivotor.seospider.ui.drop;

import java.io.File;

import org.apache.commons.io.FilenameUtils;

import seo.spider.ui.MainWindow;

/**
 * Handles opening Gzipped Xml files
 *
 */
class GzipXmlFileHandler extends ListModeFileHandler {

    GzipXmlFileHandler(MainWindow app) {
        super(app, "gz");
    }

    @Override
    public boolean accepts(File file) {
        String extension = FilenameUtils.getExtension(file.getName());
        // if extension is gz and base name extension is xml
        return extension.equals("gz") &&
                FilenameUtils.getExtension(FilenameUtils.getBaseName(file.getName())).equals("xml");
    }
}
