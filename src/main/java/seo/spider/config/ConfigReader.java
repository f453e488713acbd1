/*
 * Loads a persisted crawl configuration state from the given file.
 */
package seo.spider.config;

import java.io.File;

public interface ConfigReader {
    SpiderConfigPersistableState load(File file);
}
