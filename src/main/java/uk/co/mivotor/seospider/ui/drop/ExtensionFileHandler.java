package uk.co.mivotor.seospider.ui.drop;

import java.io.File;

import org.apache.commons.io.FilenameUtils;

/**
 * A {@link DropHandler} that looks for a specific file extension
 *
 */
abstract class ExtensionFileHandler implements DropHandler {

    private final String extension;

    ExtensionFileHandler(String extension) {
        this.extension = extension;
    }

    @Override
    public boolean accepts(File file) {
        String extension = FilenameUtils.getExtension(file.getName());
        return this.extension.equals(extension);
    }
}
