/*
 * Whether a link stays on the crawled site or leaves it. Stored by ordinal.
 */
package uk.co.mivotor.seospider.data;

public enum LinkScope {
    INTERNAL,
    EXTERNAL
}
