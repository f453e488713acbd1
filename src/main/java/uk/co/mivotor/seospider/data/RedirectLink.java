/*
 * A link by which a page sends the visitor on: an HTTP redirect, an HSTS redirect, a meta refresh
 * or a JavaScript redirect.
 */
package uk.co.mivotor.seospider.data;

public interface RedirectLink extends Link {
}
