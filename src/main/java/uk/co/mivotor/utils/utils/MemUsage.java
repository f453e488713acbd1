package uk.co.mivotor.utils.utils;

/**
 * Heap memory figures of this program.
 */
public final class MemUsage {

    private static final long MB = 1024L * 1024L;

    private MemUsage() {
    }

    public static int getMaxMB() {
        return (int) (Runtime.getRuntime().maxMemory() / MB);
    }

    public static int getUsedMB() {
        Runtime runtime = Runtime.getRuntime();
        return (int) ((runtime.totalMemory() - runtime.freeMemory()) / MB);
    }

    /** Used heap as a percentage of the maximum heap. */
    public static int getPercentMemUsage() {
        Runtime runtime = Runtime.getRuntime();
        return (int) (100L * (runtime.totalMemory() - runtime.freeMemory()) / runtime.maxMemory());
    }
}
