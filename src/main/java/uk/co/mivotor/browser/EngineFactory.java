package uk.co.mivotor.browser;

import com.teamdev.jxbrowser.engine.Engine;
import com.teamdev.jxbrowser.engine.EngineOptions;

/**
 * Makes embedded browser engines, under the names the renderer's classes call; the work (with
 * one retry) is done by {@link uk.co.mivotor.jxbrowser.EngineFactory}.
 */
public final class EngineFactory {

    private EngineFactory() {
    }

    public static Engine create(EngineOptions options) {
        return uk.co.mivotor.jxbrowser.EngineFactory.createEngine(options);
    }

    public static Engine newEngine(EngineOptions options) {
        return uk.co.mivotor.jxbrowser.EngineFactory.createEngine(options);
    }
}
