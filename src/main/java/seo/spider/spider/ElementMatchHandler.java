/*
 * A single test over an element's name, http-equiv, content and position that reports whether it
 * matched.
 */
package seo.spider.spider;

interface ElementMatchHandler
{
    boolean handle(String name, String httpEquiv, String content, String elementPath, String customLinkPosition);
}
