/*
 * Keeps the known project paths, each a list of path fragments, in an observable set saved as a
 * JSON array of joined strings in a project_paths file under the database folder. The set is
 * loaded once when the object is built, and every change rewrites the whole file from the set.
 */
package uk.co.mivotor.seospider.dbproject;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.stream.Collectors;

import javafx.collections.FXCollections;
import javafx.collections.ObservableSet;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.util.AppPaths;

public class ProjectPathStore {
    private static final Logger LOG = LogManager.getLogger(ProjectPathStore.class);
    private static final String PROJECT_PATHS_FILE = AppPaths.getDatabasePath() + File.separator + "project_paths";

    private final Gson gson = new Gson();
    /**
     * Depends on gson being declared above, since field initialisers run in order and readFromFile
     * uses it; the LinkedHashSet drops duplicate fragment lists and keeps the sorted load order,
     * with later additions at the end.
     */
    private final ObservableSet<List<String>> paths = FXCollections.observableSet(new LinkedHashSet<>(readFromFile()));

    public ObservableSet<List<String>> getPaths() {
        // The returned view is read-only but still reports changes made through the methods below.
        return FXCollections.unmodifiableObservableSet(paths);
    }

    public void addPath(List<String> pathFragments) {
        paths.add(pathFragments);
        save();
    }

    public void removePath(List<String> pathFragments) {
        paths.remove(pathFragments);
        save();
    }

    /**
     * Removing and then adding moves the replacement to the end of the order; if the old path is
     * absent, the replacement is still added.
     */
    public void replacePath(List<String> pathFragments, List<String> replacement) {
        paths.remove(pathFragments);
        paths.add(replacement);
        save();
    }

    private void save() {
        writeToFile(new ArrayList<>(paths));
    }

    private void writeToFile(List<List<String>> paths) {
        try (JsonWriter writer = new JsonWriter(new OutputStreamWriter(new FileOutputStream(PROJECT_PATHS_FILE), StandardCharsets.UTF_8))) {
            List<String> codec = paths.stream().map(ProjectPathCodec::joinPath)
                    .collect(Collectors.toList());
            Type pathsType = new ProjectPathsWriteType(this).getType();
            gson.toJson(codec, pathsType, writer);
        } catch (IOException e) {
            LOG.error("Failed to write project paths " + e, e);
        }
    }

    /**
     * A missing or unreadable file lands in the ignored IOException and gives an empty list;
     * malformed JSON is logged and also gives an empty list.
     */
    private List<List<String>> readFromFile() {
        List<List<String>> paths = Collections.emptyList();
        try (Reader reader = new InputStreamReader(new FileInputStream(PROJECT_PATHS_FILE), StandardCharsets.UTF_8)) {
            Type pathsType = new ProjectPathsReadType(this).getType();
            List<String> decoded = gson.fromJson(reader, pathsType);
            // An empty file yields no list
            if (decoded != null) {
                // Sorting the joined strings before they are split sets the initial order of the
                // set.
                Collections.sort(decoded);
                paths = decoded.stream().map(ProjectPathCodec::splitPath)
                        .collect(Collectors.toList());
            }
        } catch (IOException ignored) {
        } catch (JsonIOException | JsonSyntaxException e) {
            LOG.error("Failed to read project paths " + e, e);
        }
        return paths;
    }
}
