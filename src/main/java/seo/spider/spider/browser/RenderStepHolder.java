/*
 * Picks one step at class initialisation: ClearPoolAction if the engine initializer is ready,
 * otherwise NoOpAction.
 */
package seo.spider.spider.browser;

public final class RenderStepHolder {
    private static final RenderStep current =
            BrowserEngineInitializer.isReady() ? new ClearPoolAction() : new NoOpAction();

    public static RenderStep getCurrent() {
        return current;
    }
}
