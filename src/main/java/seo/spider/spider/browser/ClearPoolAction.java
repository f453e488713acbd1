package seo.spider.spider.browser;

/**
 * Action that clears the caches of the shared engine pool.
 */
final class ClearPoolAction implements RenderStep {
    @Override
    public void execute() {
        EnginePool.getShared().clearCaches();
    }
}
