package seo.spider.columndata;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.util.AppPaths;
import uk.co.mivotor.utils.io.SFFileUtils;

/**
 * Keeps track of columns that the user has selected to view, making these firstly available, and then displaying these when they've been selected.
 * I.E. this persists columns between sessions.
 */
public abstract class PersistentDisplayManager implements ColumnPopulator {

    private static final Logger LOG = LogManager.getLogger(PersistentDisplayManager.class);

    private String key;

    protected PersistentDisplayManager(String prefix, String name, String qualifier) {
        this.key = prefix + "_" + name + "_" + qualifier;
    }

    /**
     * Restores persisted columns as available options.
     * @param allColumns all columns
     * @param addedColumns columns made visible by the restore
     */
    @Override
    public final void populate(Map<String, DisplayColumn> allColumns, List<DisplayColumn> addedColumns) {
        String path = getStoragePath();
        if (SFFileUtils.fileExists(path)) {
            try (ObjectInputStream inputStream = openInputStream(path)) {
                readExtraColumns(inputStream, allColumns, addedColumns);
            } catch (ClassNotFoundException | IOException e) {
                LOG.error("Failed to restore " + key + ": " + e, e);
            }
        }
    }

    /**
     * Saves the relevant columns to maintain their visibility between sessions.
     * @param allColumns all columns
     */
    @Override
    public final void populate(Map<String, DisplayColumn> allColumns) {
        try (ObjectOutputStream outputStream = openOutputStream()) {
            writeExtraColumns(outputStream, allColumns);
        } catch (IOException e) {
            LOG.error("Failed to persistExtraColumns " + key);
        }
    }

    protected abstract void readExtraColumns(ObjectInputStream inputStream, Map<String, DisplayColumn> allColumns, List<DisplayColumn> addedColumns) throws IOException, ClassNotFoundException;

    protected abstract void writeExtraColumns(ObjectOutputStream outputStream, Map<String, DisplayColumn> allColumns) throws IOException;

    private ObjectInputStream openInputStream(String path) throws IOException {
        BufferedInputStream in = new BufferedInputStream(new FileInputStream(path));
        try {
            return new ObjectInputStream(in);
        } catch (IOException e) {
            in.close();
            throw e;
        }
    }

    private ObjectOutputStream openOutputStream() throws IOException {
        return new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(getStoragePath())));
    }

    private String getStoragePath() {
        return AppPaths.getInstanceDataPath() + File.separator + "serialised_data" + File.separator + "dynamic_columns" + File.separator + key;
    }

}
