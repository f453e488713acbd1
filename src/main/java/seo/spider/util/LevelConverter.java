/*
 * Converts log levels between Log4j and JxBrowser using one fixed table of pairs, read forwards
 * for Log4j to JxBrowser and through its inverse for the reverse direction.
 */
package seo.spider.util;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMultimap;

import org.apache.logging.log4j.Level;

final class LevelConverter {
    /**
     * Mapping between Log4j Level and JxBrowser Level. {@link #LOG_TO_JX}.inverse() is used for the reverse lookup.
     */
    private static final ImmutableMultimap<Level, com.teamdev.jxbrowser.logging.Level> LOG_TO_JX = ImmutableMultimap.<Level, com.teamdev.jxbrowser.logging.Level>builder()
            .put(Level.OFF, com.teamdev.jxbrowser.logging.Level.OFF)
            .put(Level.ERROR, com.teamdev.jxbrowser.logging.Level.ERROR)
            .put(Level.WARN, com.teamdev.jxbrowser.logging.Level.WARNING)
            .put(Level.INFO, com.teamdev.jxbrowser.logging.Level.INFO)
            .put(Level.DEBUG, com.teamdev.jxbrowser.logging.Level.DEBUG)
            .put(Level.ALL, com.teamdev.jxbrowser.logging.Level.ALL)
            .build();

    /**
     * Derived from the forward table, so both directions always hold the same pairs.
     */
    private static final ImmutableMultimap<com.teamdev.jxbrowser.logging.Level, Level> JX_TO_LOG = LOG_TO_JX.inverse();

    /**
     * The methods below use the mappings defined above: toJxLevel returns the first mapped value, toLogLevel the
     * last one.
     */
    static com.teamdev.jxbrowser.logging.Level toJxLevel(Level logLevel) {
        // Each mapped Log4j level has exactly one JxBrowser level; a level missing from the table,
        // such as TRACE or FATAL, gives an empty list, and get(0) throws
        // IndexOutOfBoundsException.
        return LOG_TO_JX.get(logLevel).asList().get(0);
    }

    static Level toLogLevel(com.teamdev.jxbrowser.logging.Level jxLevel) {
        ImmutableList<Level> levels = JX_TO_LOG.get(jxLevel).asList();
        // Example: WARNING maps back to WARN; a JxBrowser level missing from the table gives an
        // empty list, so index -1 throws IndexOutOfBoundsException.
        return levels.get(levels.size() - 1);
    }
}
