/*
 * Events a DiffGenerator reports from its worker thread: success, failure, cancellation, progress.
 */
package uk.co.mivotor.seospider.state.diffgen;

import seo.spider.spider.LoadFailureData;

import uk.co.mivotor.utils.utils.Progress;

public interface DiffGenCallback {
    void onSuccess();
    void onFailed(LoadFailureData loadFailureData);
    void onCancelled();
    void onProgress(Progress progress);
}
