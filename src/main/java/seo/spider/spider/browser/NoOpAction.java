package seo.spider.spider.browser;

/**
 * An action that does nothing.
 */
final class NoOpAction implements RenderStep {
    @Override
    public void execute() {
        // No-op
    }
}
