/*
 * Writes reader progress as text lines to a ProgressPane and marks the pane finished when reading
 * ends or fails.
 */
package seo.spider.ui;

import seo.spider.io.ReadListener;
import uk.co.mivotor.utils.utils.NumberFormat;

public class ReadStatusListener implements ReadListener {
    private ProgressPane status;

    public ReadStatusListener(ProgressPane status) {
        this.status = status;
    }

    @Override
    public void readStarted() {
        status.appendMessage("Started reading");
    }

    @Override
    public void readUpdate(String message) {
        status.appendMessage(message);
    }

    @Override
    public void readComplete(int urlsRead, String message) {
        status.appendMessage("Completed reading, found " + NumberFormat.USER.format(urlsRead) + " URLs. " + message);
        // Finished with true only when urlsRead is positive, so a read yielding 0 URLs is finished
        // with false, like a failure.
        status.setFinished(urlsRead > 0);
    }

    @Override
    public void readFailed(String message) {
       status.appendMessage(message);
       status.setFinished(false);
    }
}
