package seo.spider.spider;

/**
 * Tells that a crawl was saved: where to, and whether the crawl was left paused (still holding
 * work to resume) when it was written.
 */
public class SaveSuccessEvent {
    private final boolean paused;
    private final String filePath;
    private final String folder;

    public SaveSuccessEvent(boolean paused, String filePath, String folder) {
        this.paused = paused;
        this.filePath = filePath;
        this.folder = folder;
    }

    public boolean isPaused() {
        return paused;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFolder() {
        return folder;
    }

    @Override
    public String toString() {
        return "SaveSuccessEvent [paused=" + paused + ", filePath=" + filePath + ", folder=" + folder + "]";
    }
}
