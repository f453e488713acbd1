/*
 * Upgrader for project versions with no dedicated upgrade. performUpgrade does nothing and
 * needsUpgrade returns false, so upgradeBeforeImport only rewrites metadata and both
 * result-transform methods skip their work.
 */
package uk.co.mivotor.seospider.upgrade;

import java.io.File;
import java.util.function.Consumer;

import seo.spider.config.SpiderConfig;

import uk.co.mivotor.utils.updatechecker.SoftwareVersion;
import uk.co.mivotor.utils.utils.Progress;

/**
 * Used when no upgrade action is needed.
 */
class NoOpProjectUpgrader extends ProjectUpgrader {

    NoOpProjectUpgrader(
            SoftwareVersion version,
            SpiderConfig config,
            File file,
            Consumer<Progress> progressConsumer) {
        super(version, config, file, progressConsumer);
    }

    @Override
    void performUpgrade() {

    }

    @Override
    boolean needsUpgrade() {
        return false;
    }
}
