/*
 * A single action with no arguments or result, run through execute.
 */
package seo.spider.spider.browser;

public interface RenderStep {
    void execute();
}
