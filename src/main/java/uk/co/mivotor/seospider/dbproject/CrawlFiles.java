/*
 * Static helpers that lay out crawl projects on disk and stop a project from being opened twice.
 * Each project lives in a directory under the project instance path, named by its instance
 * directory name. That directory holds the property files read by Crawl and a lock file named
 * sf_project_lock. Locking and the open-elsewhere checks all go through one shared
 * ProjectLockManager and the same lock file path. Instance data directories are created with a
 * fresh id and a results_ subdirectory, and are later found again by that prefix.
 */
package uk.co.mivotor.seospider.dbproject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.io.FilenameUtils;

import seo.spider.ui.CrawlFileType;
import seo.spider.spider.UnsupportedProjectVersionException;
import seo.spider.util.AppPaths;
import seo.spider.util.BuildInfo;

import uk.co.mivotor.utils.io.SFFileUtils;
import uk.co.mivotor.utils.updatechecker.SoftwareVersion;

public class CrawlFiles {
    /**
     * One instance serves every lock, unlock and lock-status call in this class.
     */
    private static final ProjectLockManager lockStore = new ProjectLockManager();

    public static String newProjectId() {
        return UUID.randomUUID().toString();
    }

    /**
     * Removes every entry of the project instance root whose project has no URL. Loading each
     * project to check it may also rewrite older property files through the version upgrade in
     * Crawl.load.
     */
    public static void deleteClosedProjects() {
        for (File f : listProjectFiles()) {
            if (!isUrlProjectAt(f.getAbsolutePath())) {
                SFFileUtils.forceDelete(f);
            }
        }
    }

    public static boolean isUrlProjectAt(String projectPath) {
        // A path without a file key loads as the empty key, whose URL is empty, so it counts as
        // having no URL.
        return Crawl.load(projectPath).hasUrl();
    }

    public static void lockProject(String projectPath) {
        lockStore.acquireLock(lockFilePath(projectPath));
    }

    public static void unlockProject(String projectPath) {
        lockStore.releaseLock(lockFilePath(projectPath));
    }

    /**
     * True when the last path component of the current instance data path equals the crawl's
     * instance directory name.
     */
    public static boolean isCurrentInstance(Crawl key) {
        java.io.File d = new java.io.File(AppPaths.getInstanceDataPath());
        return d.getName().equals(key.getInstanceDirName());
    }

    public static void checkNotOpenElsewhere(String projectPath) throws DbProjectException {
        if (isLocked(projectPath)) {
            throw new DbProjectException("Crawl is open in another SEO Spider instance");
        }
    }

    public static void checkNotOpenElsewhere(Crawl key) throws DbProjectException {
        String projectPath = CrawlFiles.getProjectPath(key);
        checkNotOpenElsewhere(projectPath);
    }

    public static void checkNotOpenHere(Crawl key) throws DbProjectException {
        if(isCurrentInstance(key)) {
            throw new DbProjectException("Selected crawl is already open");
        }
    }

    /**
     * Collects the names of every locked crawl and reports them all in one exception. For example,
     * locked crawls A and B give "Crawls in use in another SEO Spider instance: A,B". The checked
     * DbProjectException leaves through sneakyThrow without being declared.
     */
    public static void checkNoneOpenElsewhere(List<Crawl> keys) {
        try {
            final List<String> names = keys.stream()
                    .filter(k -> isLocked(CrawlFiles.getProjectPath(k)))
                    .map(k -> k.getCrawlName())
                    .collect(Collectors.toList());

            if (!names.isEmpty()) {
                final String crawls = names.stream().collect(Collectors.joining(","));
                final String messagePrefix = names.size() == 1 ? "Crawl " : "Crawls ";
                throw new DbProjectException(messagePrefix + "in use in another SEO Spider instance: " + crawls);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }


    public static boolean isProjectFile(File f) {
        return FilenameUtils.getExtension(f.getName()).equals(CrawlFileType.DB.getExtension());
    }

    /**
     * Lists the entries of the project instance root, skipping names that begin with a dot.
     */
    public static List<File> listProjectFiles() {
        File projectInstancesRoot = new File(AppPaths.getProjectInstancePath());
        return SFFileUtils.listFiles(projectInstancesRoot).stream()
                .filter(p -> !p.getName().startsWith("."))
                .collect(Collectors.toList());
    }

    /**
     * Returns the name of the first entry starting with results_, as made by createInstanceDir.
     * Throws IllegalArgumentException when there is none.
     */
    public static String findResultsDirName(final String crawlDataInstanceDirectory) {
        final java.io.File instanceDirectory = new java.io.File(crawlDataInstanceDirectory);

        final Optional<java.io.File> r = SFFileUtils.listFiles(instanceDirectory).stream()
                .filter(p -> p.getName().startsWith("results_"))
                .findFirst();

        r.orElseThrow(() ->
                new IllegalArgumentException("Couldn't find results directory inside of crawlDataInstanceDirectory " + crawlDataInstanceDirectory));
        return r.get().getName();
    }

    /**
     * The name of the folder inside a crawl's instance directory that holds its database.
     */
    public static String getDbFolderName(final String crawlDataInstanceDirectory) {
        return findResultsDirName(crawlDataInstanceDirectory);
    }

    /**
     * Refuses a crawl folder that is missing, or that a newer version of the program wrote.
     */
    public static void checkProjectVersion(String projectPath) throws UnsupportedProjectVersionException, DbProjectException {
        if (!SFFileUtils.fileExists(projectPath)) {
            throw new DbProjectException("Crawl folder not found: " + projectPath);
        }
        // The version the crawl was written with, as the project reader reads it
        String versionFile = SFFileUtils.concatPath(projectPath, "serialised_data", "software_version");
        if (!SFFileUtils.fileExists(versionFile)) {
            return;
        }
        SoftwareVersion projectVersion;
        try (FileInputStream in = new FileInputStream(versionFile);
             ObjectInputStream stream = new ObjectInputStream(in)) {
            projectVersion = new SoftwareVersion(stream.readUTF());
        } catch (IOException e) {
            throw new DbProjectException("Unable to read the crawl version: " + e.getMessage());
        }
        if (new SoftwareVersion(BuildInfo.getVersion()).isOlderThan(projectVersion)) {
            throw new UnsupportedProjectVersionException("Trying to load a project from a newer version " + projectVersion);
        }
    }

    public static String findResultsDir(final String crawlDataInstanceDirectory) {
        return SFFileUtils.concatPath(crawlDataInstanceDirectory, findResultsDirName(crawlDataInstanceDirectory));
    }

    public static String getProjectPath(Crawl key) {
        return resolveProjectPath(key.getInstanceDirName());
    }

    public static String resolveProjectPath(String p) {
        return SFFileUtils.concatPath(AppPaths.getProjectInstancePath(), p);
    }

    /**
     * The new instance id must be set first, because getInstanceDataPath is read from it. The
     * results_<uuid> directory is created inside that path, and its parent, the instance data
     * directory, is returned.
     */
    public static String createInstanceDir() {
        AppPaths.setInstanceId(newProjectId());
        String resultsDir = SFFileUtils.concatPath(AppPaths.getInstanceDataPath(), "results_" + UUID.randomUUID());
        SFFileUtils.createDirectoriesQuietly(resultsDir);
        return new java.io.File(resultsDir).getParent();
    }

    public static String createProjectDir() {
        String p = SFFileUtils.concatPath(AppPaths.getProjectInstancePath(), newProjectId());
        SFFileUtils.createDirectoriesQuietly(p);
        return p;
    }

    /*
     * The names the crawls window knows these by.
     */
    public static void checkNotInUse(Crawl crawl) throws DbProjectException {
        checkNotOpenElsewhere(crawl);
    }

    public static void checkCrawl(Crawl crawl) throws DbProjectException {
        checkNotOpenElsewhere(crawl);
    }

    public static void checkCrawls(List<Crawl> crawls) {
        checkNoneOpenElsewhere(crawls);
    }

    public static void checkAllNotInUse(List<Crawl> crawls) throws DbProjectException {
        checkNoneOpenElsewhere(crawls);
    }

    /**
     * Refuses a crawl whose folder has gone, e.g. deleted outside the program.
     */
    public static void checkFilesExist(Crawl crawl) throws DbProjectException {
        if (!SFFileUtils.fileExists(getProjectPath(crawl))) {
            throw new DbProjectException("The files of crawl " + crawl.getCrawlName() + " can't be found");
        }
    }

    public static String getCrawlPath(Crawl crawl) {
        return getProjectPath(crawl);
    }

    public static String getCrawlDirectory(Crawl crawl) {
        return getProjectPath(crawl);
    }

    public static String newCrawlDirectory() {
        return createProjectDir();
    }

    public static List<File> getCrawlFiles() {
        return listProjectFiles();
    }

    public static boolean isCrawlPath(String projectPath) {
        return isUrlProjectAt(projectPath);
    }

    public static boolean isCurrentCrawl(Crawl crawl) {
        return isCurrentInstance(crawl);
    }

    public static boolean isArchive(File file) {
        return isProjectFile(file);
    }

    private static String lockFilePath(String projectPath) {
        return SFFileUtils.concatPath(projectPath, "sf_project_lock");
    }

    private static boolean isLocked(String projectPath) {
        return lockStore.isLockedElsewhere(lockFilePath(projectPath));
    }

    // Rethrows any throwable, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
