package seo.spider.spider;

import uk.co.mivotor.utils.utils.Progress;

public interface ProgressListener
{
    void onProgress(Progress progress);

    void onNamedProgress(String name, Progress progress);

    void onMessage(String messageId, String message);

    void onStatus(String status);
}
