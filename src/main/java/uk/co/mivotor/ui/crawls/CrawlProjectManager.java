/*
 * Turns crawl and project actions from the UI into changes on crawl records, crawl files on disk
 * and an in-memory store of project paths, logging each user action first. A project path is a
 * list of name segments, and ProjectPathCodec joins it only for messages. The crawl currently
 * loaded is handed to the main window rather than changed directly: deleting it is scheduled on
 * the JavaFX thread, and renaming it also passes the new name to the window. Project rename and
 * delete run CrawlFiles.checkCrawls on the crawls before they change the store, then update or
 * remove those crawls.
 */
package uk.co.mivotor.ui.crawls;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import javafx.application.Platform;

import lombok.SneakyThrows;

import seo.spider.ui.MainWindow;

import uk.co.mivotor.seospider.dbproject.Crawl;
import uk.co.mivotor.seospider.dbproject.CrawlFiles;
import uk.co.mivotor.seospider.dbproject.DbProjectException;
import uk.co.mivotor.seospider.dbproject.ProjectPathCodec;
import uk.co.mivotor.seospider.dbproject.ProjectPathStore;
import uk.co.mivotor.utils.io.SFFileUtils;
import uk.co.mivotor.utils.logging.UserEventLogger;

public class CrawlProjectManager {

    private final MainWindow window;
    private final ProjectPathStore projectStore;

    public CrawlProjectManager(MainWindow window) {

        this.projectStore = new ProjectPathStore();
        this.window = window;
    }

    public boolean generateCrawlDiff(Crawl first, Crawl second) {

        UserEventLogger.logUserClick("generateCrawlDiff " + first + ", " + second);

        File file1 = new File(CrawlFiles.getCrawlPath(first));
        File file2 = new File(CrawlFiles.getCrawlPath(second));

        // Both crawls are resolved to their paths on disk, and the result is whatever the main
        // window reports for the diff.
        return window.generateCrawlDiff(file1, file2);
    }

    public boolean openCrawl(Crawl crawl) {
        UserEventLogger.logUserClick("open crawl " + crawl);

        return window.loadCrawl(new File(CrawlFiles.getCrawlPath(crawl)));
    }

    public void renameCrawl(Crawl crawl, String name) {
        UserEventLogger.logUserClick("rename crawl " + crawl.getName() + " to " + name);

        crawl.setName(name);
        crawl.save();

        // Only the loaded crawl's name is shown by the window, so only that case passes the new
        // name on through setUrl.
        if (CrawlFiles.isCurrentCrawl(crawl)) {
            window.setUrl(crawl.getName());
        }
    }

    public void deleteCrawl(Crawl crawl) {
        UserEventLogger.logUserClick("delete crawl " + crawl.getName());
        removeCrawlFiles(crawl);
    }

    public void deleteCrawls(List<Crawl> crawls) {
        UserEventLogger.logUserClick("delete crawls " + joinCrawlNames(crawls));

        // An empty list skips both the check and the deletion, although the click is still logged.
        if (!crawls.isEmpty()) {
            CrawlFiles.checkCrawls(crawls);
            crawls.forEach(this::removeCrawlFiles);
        }
    }

    public void createProject(List<String> name) {

        UserEventLogger.logUserClick("new project " + ProjectPathCodec.join(name));

        // Throws DbProjectException through SneakyThrows when an equal path already exists, so
        // addPath is not reached for a duplicate.
        checkProjectNameUnused(name);
        projectStore.addPath(name);
    }

    public void renameProject(List<String> oldName, List<String> newName, List<Crawl> crawls) {
        UserEventLogger.logUserClick("rename project " + ProjectPathCodec.join(oldName) + " to " + ProjectPathCodec.join(newName));
        // Both the name check and the crawl check run before the store or any crawl is changed.
        checkProjectNameUnused(newName);

        CrawlFiles.checkCrawls(crawls);

        projectStore.replacePath(oldName, newName);

        updateCrawlProjectPath(newName, crawls);
    }

    public void deleteProject(List<String> projectPath, List<Crawl> crawls) {
        UserEventLogger.logUserClick("delete crawls with projectPath " + ProjectPathCodec.join(projectPath));

        CrawlFiles.checkCrawls(crawls);
        // The path leaves the store before the crawls are removed, and deleteCrawls runs
        // checkCrawls on the same list again when it is not empty.
        projectStore.removePath(projectPath);
        deleteCrawls(crawls);
    }

    /**
     * move the crawls to the new project path
     *
     * @param destPath new project path
     * @param crawls   crawls to move
     */
    void moveCrawls(List<String> destPath, List<Crawl> crawls) {
        UserEventLogger.logUserAction(String.format("moved crawls %s to destination project path '%s'", joinCrawlNames(crawls), ProjectPathCodec.join(destPath)));
        CrawlFiles.checkCrawls(crawls);
        updateCrawlProjectPath(destPath, crawls);
    }

    ProjectPathStore getProjectStore() {
        return projectStore;
    }

    @SneakyThrows
    private void checkProjectNameUnused(List<String> projectName) {
        // Paths are compared with List.equals, so segments must match in order: ["a","b"] and
        // ["b","a"] are different projects.
        boolean collision = projectStore.getPaths().stream().anyMatch(n -> n.equals(projectName));
        if (collision) {
            throw new DbProjectException("Project name '" + ProjectPathCodec.join(projectName) + "' already exists");
        }
    }

    private void removeCrawlFiles(Crawl crawl) {
        // The loaded crawl is deleted through the window on the JavaFX thread, after this call
        // returns; any other crawl has its path force-deleted at once on the calling thread.
        if (CrawlFiles.isCurrentCrawl(crawl)) {
            Platform.runLater(() -> window.deleteCrawl(crawl));
        } else {
            SFFileUtils.forceDelete(CrawlFiles.getCrawlPath(crawl));
        }
    }

    private void updateCrawlProjectPath(List<String> newName, List<Crawl> crawls) {
        for (Crawl crawl : crawls) {
            // Each crawl is saved one by one right after its path is set.
            crawl.setProjectPath(newName);
            crawl.save();
        }
    }

    private static String joinCrawlNames(List<Crawl> crawls) {
        return crawls.stream().map(Crawl::getName).collect(Collectors.joining(","));
    }
}
