package seo.spider.results;

/**
 * Pages per crawl depth (slots 0 to 10, deeper pages in the last slot), one histogram per
 * {@link DepthStats.Category}.
 */
public class DepthCounter
    {
    private static final int SLOTS = 11;

    final int[] allCounts = new int[SLOTS];
    final int[] blockedByRobotsCounts = new int[SLOTS];
    final int[] noResponseCounts = new int[SLOTS];
    final int[] successCounts = new int[SLOTS];
    final int[] redirectCounts = new int[SLOTS];
    final int[] clientErrorCounts = new int[SLOTS];
    final int[] serverErrorCounts = new int[SLOTS];
    }
