package seo.spider.spider;

/**
 * One progress step of a long task (export, report, sitemap): a line of text and, when the size of
 * the work is known, how many items of how many are done.
 */
public class SpiderTaskUpdate {

    /** Progress of a task whose size is unknown. */
    public static final float INDETERMINATE = -1.0F;

    private final String text;
    private final int done;
    private final int total;

    public SpiderTaskUpdate(String text) {
        this(text, 0, 0);
    }

    public SpiderTaskUpdate(String text, int done, int total) {
        this.text = text;
        this.done = done;
        this.total = total;
    }

    /**
     * @return the fraction done (0 to 1), or {@link #INDETERMINATE} when the total is not known
     */
    public float getProgress() {
        if (total <= 0) {
            return INDETERMINATE;
        }
        return Math.min(1.0F, Math.max(0.0F, (float) done / total));
    }

    /**
     * @return the text shown beside the progress bar (the item or step being worked on)
     */
    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return "SpiderTaskUpdate [text=" + text + ", done=" + done + ", total=" + total + "]";
    }
}
