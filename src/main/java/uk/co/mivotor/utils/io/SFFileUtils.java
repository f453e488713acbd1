/*
 * Static file helpers over java.io.File, java.nio.file.Files and Commons IO's FileUtils. Many of
 * them turn a null argument into a no-op, false, 0 or an empty list, and log I/O failures instead
 * of throwing them. The creation, write, copy and move helpers declare IOException instead. A
 * shared, thread-safe set records the absolute paths of the temporary files and directories this
 * class creates, and isAllowListed checks against it. getFilesystemSafeName reduces any text to
 * letters, digits, dot, underscore and hyphen, and caps the base at 100 characters before the
 * prefix and suffix are added.
 */
package uk.co.mivotor.utils.io;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * File helpers: path joining, quiet creation and deletion, sizes and file system safe names.
 */
public final class SFFileUtils {

    private static final Logger LOGGER = LogManager.getLogger(SFFileUtils.class);
    /**
     * This caps the cleaned base name only. The prefix and suffix are added after truncation, so
     * the whole result can be longer than this.
     */
    private static final int MAX_SAFE_NAME_LENGTH = 100;
    /**
     * A concurrent key set lets temp-file creation and lookups run from several threads without a
     * lock. Entries are absolute paths, and nothing in this class ever removes one.
     */
    private static final Set<String> ALLOW_LIST = ConcurrentHashMap.newKeySet();

    private SFFileUtils() {
    }

    /** Records a path the program itself created and may later remove. */
    public static void addToAllowList(String path) {
        if (path != null) {
            // The path is stored in absolute form, the same form isAllowListed looks up, so
            // relative and absolute spellings match; "a/b" from working directory /w is stored as
            // /w/a/b.
            ALLOW_LIST.add(new File(path).getAbsolutePath());
        }
    }

    public static boolean isAllowListed(String path) {
        return path != null && ALLOW_LIST.contains(new File(path).getAbsolutePath());
    }

    /**
     * Parts are joined through nested File objects with the platform separator, so concatPath("a",
     * "b", "c") gives a/b/c on Unix. A null first part throws, and an absolute later part is
     * appended under the earlier path rather than replacing it.
     */
    public static String concatPath(String first, String... more) {
        File file = new File(first);
        for (String part : more) {
            file = new File(file, part);
        }
        return file.getPath();
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean fileExists(File file) {
        return file != null && file.exists();
    }

    public static void forceDelete(String path) {
        if (path != null) {
            forceDelete(new File(path));
        }
    }

    /** Deletes a file or a directory with all it holds; a failure is logged, not thrown. */
    public static void forceDelete(File file) {
        // Returning early for a missing file keeps FileUtils.forceDelete from throwing
        // FileNotFoundException for it.
        if (file == null || !file.exists()) {
            return;
        }
        try {
            FileUtils.forceDelete(file);
        } catch (IOException | RuntimeException e) {
            LOGGER.warn("Unable to delete {}: {}", file, e.getMessage());
        }
    }

    public static boolean delete(String path) {
        return path != null && delete(new File(path));
    }

    public static boolean delete(File file) {
        if (file == null) {
            return false;
        }
        try {
            // deleteIfExists returns false for an absent file. A non-empty directory throws
            // DirectoryNotEmptyException, an IOException, so here it also yields false;
            // forceDelete removes a whole tree.
            return Files.deleteIfExists(file.toPath());
        } catch (IOException e) {
            LOGGER.warn("Unable to delete {}: {}", file, e.getMessage());
            return false;
        }
    }

    public static boolean createDirectoriesQuietly(String path) {
        return path != null && createDirectoriesQuietly(new File(path));
    }

    public static boolean createDirectoriesQuietly(File dir) {
        if (dir == null) {
            return false;
        }
        try {
            // createDirectories also succeeds when the directory already exists, so true means the
            // directory is there, not that it was made now. It fails when a plain file of that
            // name is in the way.
            Files.createDirectories(dir.toPath());
            return true;
        } catch (IOException e) {
            LOGGER.warn("Unable to create directory {}: {}", dir, e.getMessage());
            return false;
        }
    }

    public static void cleanDirectory(String path) {
        if (path != null) {
            cleanDirectory(new File(path));
        }
    }

    /** Empties a directory, keeping the directory itself; a failure is logged, not thrown. */
    public static void cleanDirectory(File dir) {
        // isDirectory is false both for a missing path and for a plain file, so both are silently
        // ignored.
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        try {
            FileUtils.cleanDirectory(dir);
        } catch (IOException | RuntimeException e) {
            LOGGER.warn("Unable to clean directory {}: {}", dir, e.getMessage());
        }
    }

    public static List<File> listFiles(File dir) {
        // File.listFiles returns null for a missing path, a non-directory or an I/O error, and
        // each of these becomes an empty, modifiable list.
        File[] files = dir == null ? null : dir.listFiles();
        return files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
    }

    public static List<File> listFiles(String dir) {
        // new File(null) throws NullPointerException, so unlike the File overloads this one needs
        // a non-null path.
        return listFiles(new File(dir));
    }

    public static List<File> listFiles(File dir, FilenameFilter filter) {
        File[] files = dir == null ? null : dir.listFiles(filter);
        return files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
    }

    public static List<File> listFiles(File dir, FileFilter filter) {
        File[] files = dir == null ? null : dir.listFiles(filter);
        return files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
    }

    /** Lists the files (not directories) below a directory, those with one of the extensions when given. */
    public static List<File> listFiles(File dir, String[] extensions, boolean recursive) {
        if (dir == null || !dir.isDirectory()) {
            return new ArrayList<>();
        }
        // A null extensions array means every file. Extensions are given without the dot, e.g.
        // {"csv"}, and only files come back, never directories.
        Collection<File> files = FileUtils.listFiles(dir, extensions, recursive);
        return new ArrayList<>(files);
    }

    public static File createTempFile(String prefix, String suffix) throws IOException {
        // The file gets a generated name between the prefix and suffix in the default temp
        // directory. It is then allow-listed so later code can recognise it as one this program
        // made.
        File file = Files.createTempFile(prefix, suffix).toFile();
        addToAllowList(file.getAbsolutePath());
        return file;
    }

    public static File createTempDirectory(String prefix) throws IOException {
        File dir = Files.createTempDirectory(prefix).toFile();
        addToAllowList(dir.getAbsolutePath());
        return dir;
    }

    public static boolean createNewFile(File file) throws IOException {
        // getAbsoluteFile is taken first so that a bare name such as "x.txt" still has a parent,
        // the working directory, to create. createNewFile then returns false if the file already
        // exists.
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) {
            Files.createDirectories(parent.toPath());
        }
        return file.createNewFile();
    }

    public static boolean createNewFile(String path) throws IOException {
        return createNewFile(new File(path));
    }

    public static void writeStringToFile(File file, String data) throws IOException {
        writeStringToFile(file, data, StandardCharsets.UTF_8);
    }

    public static void writeStringToFile(File file, String data, Charset charset) throws IOException {
        FileUtils.writeStringToFile(file, data, charset);
    }

    public static void writeByteArrayToFile(File file, byte[] data) throws IOException {
        FileUtils.writeByteArrayToFile(file, data);
    }

    public static void copyInputStreamToFile(InputStream in, File file) throws IOException {
        FileUtils.copyInputStreamToFile(in, file);
    }

    public static void copyDirectory(File source, File target, FileFilter filter) throws IOException {
        FileUtils.copyDirectory(source, target, filter);
    }

    public static void moveDirectory(File source, File target) throws IOException {
        FileUtils.moveDirectory(source, target);
    }

    /** Size in bytes of a file, or of all the files below a directory; 0 when it does not exist. */
    public static long getSize(File file) {
        if (file == null || !file.exists()) {
            return 0L;
        }
        try {
            // sizeOfDirectory sums every file below the directory recursively, while a plain file
            // uses length().
            return file.isDirectory() ? FileUtils.sizeOfDirectory(file) : file.length();
        } catch (RuntimeException e) {
            LOGGER.debug("Unable to size {}: {}", file, e.getMessage());
            return 0L;
        }
    }

    public static long getSize(String path) {
        return getSize(new File(path));
    }

    public static String getDisplaySize(File file) {
        // byteCountToDisplaySize rounds down to whole units, so 1536 bytes shows as "1 KB".
        return FileUtils.byteCountToDisplaySize(getSize(file));
    }

    public static String getFilesystemSafeName(String name, String suffix) {
        return getFilesystemSafeName(name, "", suffix);
    }

    /** Turns a URL or title into a file name that every file system accepts. */
    public static String getFilesystemSafeName(String name, String prefix, String suffix) {
        String base = name == null ? "" : name.replaceFirst("^[a-zA-Z][a-zA-Z0-9+.-]*://", "");
        base = base.replaceAll("[^a-zA-Z0-9._-]+", "_").replaceAll("_+", "_");
        // Trimming comes after the collapse, so the name cannot start with a dot, which would hide
        // it on Unix. An input made only of such characters yields an empty base.
        base = base.replaceAll("^[_.]+|[_.]+$", "");
        // Truncation comes after trimming, so a cut at 100 characters can still leave a trailing
        // dot or underscore.
        if (base.length() > MAX_SAFE_NAME_LENGTH) {
            base = base.substring(0, MAX_SAFE_NAME_LENGTH);
        }
        return (prefix == null ? "" : prefix) + base + (suffix == null ? "" : suffix);
    }

    /**
     * A read-only view for code in this package; it shows later additions rather than a copy taken
     * now.
     */
    static Set<String> allowList() {
        return Collections.unmodifiableSet(ALLOW_LIST);
    }
}
