/*
 * One outbound link of a page as the page record lists it.
 */
package uk.co.mivotor.seospider.data;

public interface LinkEntry extends Link {
}
