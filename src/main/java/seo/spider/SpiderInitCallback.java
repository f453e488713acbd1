/*
 * Receives progress updates and a final completion signal from browser initialisation.
 */
package seo.spider;

import uk.co.mivotor.utils.utils.Progress;

public interface SpiderInitCallback {
    void onProgress(Progress progress);

    void onComplete();
}
