/*
 * Loads a persisted crawl configuration state from the given file.
 */
package seo.spider.config;

import java.io.File;
import java.io.IOException;

public interface ConfigReader {
    SpiderConfigPersistableState load(File file) throws IOException, ClassNotFoundException;
}
