/*
 * Receives URL records for processing, either with an explicit mode or through a default path, and
 * has a `finish` step to end the run.
 */
package uk.co.mivotor.seospider.storage;

import seo.spider.results.ProcessMode;

import uk.co.mivotor.seospider.data.UrlRecord;

public interface PageProcessingStore {

    void process(UrlRecord record, ProcessMode processMode);

    void processPage(UrlRecord record);

    void finish();

}
