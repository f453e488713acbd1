/*
 * Decides whether a project directory can be loaded by comparing its stored version with the
 * running build, and returns a ProjectReader for it.
 */
package uk.co.mivotor.seospider.upgrade;

import java.io.File;

import lombok.SneakyThrows;

import seo.spider.results.ResultsManager;
import seo.spider.spider.UnsupportedProjectVersionException;
import seo.spider.util.BuildInfo;

import uk.co.mivotor.seospider.storage.db.SerialisedDataStore;
import uk.co.mivotor.utils.updatechecker.SoftwareVersion;

class ProjectReaderFactory {

    @SneakyThrows
    static CrawlReader create(File projectDir, CrawlLoadListener listener, ResultsManager results) {
        SoftwareVersion projectVersion = SerialisedDataStore.readSoftwareVersion(projectDir);
        SoftwareVersion currentVersion = new SoftwareVersion(BuildInfo.getVersion());

        // Rejects a project that isOlderBeta places before 12.0 Beta 12, then one saved by a newer
        // build than this one. Both cases throw UnsupportedProjectVersionException.
        if (projectVersion.isOlderBeta(new SoftwareVersion("12.0 Beta 12"))) {
            throw new UnsupportedProjectVersionException("Projects before 12.0 Beta 12 are no longer supported. "
                    + projectVersion);
        }
        if (currentVersion.isOlderThan(projectVersion)) {
            throw new UnsupportedProjectVersionException("Trying to load a project from a newer version "
                    + projectVersion);
        }
        return new ProjectReader(listener,
                results.getConfig(),
                results,
                projectDir,
                projectVersion);
    }
}
