/*
 * Represents the state an engine instance is in before it has an engine and browser. Its other
 * operations do nothing or return empty values, so callers see no engine, no cookies and a load
 * that never starts. allocate empties the cache folder, creates an off-screen engine and then a
 * browser. On success it switches the shared controller to an allocated state holding them. On
 * either failure it cleans up and stays in this state.
 */
package seo.spider.spider.browser;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.cookie.Cookie;
import com.teamdev.jxbrowser.engine.Engine;
import com.teamdev.jxbrowser.engine.EngineInitializationException;
import com.teamdev.jxbrowser.engine.EngineOptions;
import com.teamdev.jxbrowser.engine.PasswordStore;
import com.teamdev.jxbrowser.engine.RenderingMode;
import com.teamdev.jxbrowser.navigation.NavigationException;
import com.teamdev.jxbrowser.navigation.TimeoutException;
import com.teamdev.jxbrowser.os.EnvironmentException;
import com.teamdev.jxbrowser.ui.Bitmap;

import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.JxBrowserInitialiser;

import uk.co.mivotor.jxbrowser.EngineFactory;
import uk.co.mivotor.utils.io.SFFileUtils;
import uk.co.mivotor.utils.string.SfToStringBuilder;
import uk.co.mivotor.utils.ui.Dimension;

public class UnallocatedEngineInstance extends AbstractRenderHandler {

    private static final Logger logger = LogManager.getLogger(UnallocatedEngineInstance.class);

    /**
     * Shared by all instances, so each allocation attempt, failed ones included, gets a distinct
     * id that is passed to the logs and to the allocated state.
     */
    private static final AtomicInteger instanceCounter = new AtomicInteger();

    UnallocatedEngineInstance(EngineInstanceContext context) {
        super(context, "EngineInstanceUnallocatedState");
    }

    @Override
    void allocate(String cacheDir, String userAgent, Dimension viewport) {
        // Starting from an empty cache folder keeps files from an earlier engine out of the new
        // one.
        SFFileUtils.cleanDirectory(cacheDir);

        int id = instanceCounter.incrementAndGet();

        Optional<Engine> engineOptional = createEngine(cacheDir, userAgent, id);
        if (engineOptional.isPresent()) {
            Optional<Browser> browserOptional = createBrowser(engineOptional.get(), id);
            if (browserOptional.isPresent()) {
                // The controller moves to the allocated state only when both engine and browser
                // exist; otherwise this object stays current.
                controller.setState(new AllocatedEngineInstance(controller, engineOptional.get(), browserOptional.get(), viewport, cacheDir, id));
            } else {
                // No browser could be made, so the engine already started is closed and its files
                // cleared before staying unallocated.
                engineOptional.get().close();
                SFFileUtils.cleanDirectory(cacheDir);
            }
        } else {
            // Engine creation failed, so any files the attempt wrote are cleared.
            SFFileUtils.cleanDirectory(cacheDir);
        }
    }

    @Override
    void deallocate() {
        // No-op
    }

    @Override
    void fail(int code, String message) {
        // No-op
    }

    @Override
    List<Cookie> getCookies() {
        return Collections.emptyList();
    }

    @Override
    void clearData() {
        // No-op
    }

    @Override
    Optional<Engine> getEngine() {
        return Optional.empty();
    }

    @Override
    Optional<Browser> getBrowser() {
        return Optional.empty();
    }

    @Override
    String getLoadedUrl() {
        return "";
    }

    @Override
    public boolean isAllocated() {
        return false;
    }

    @Override
    public boolean loadUrl(String url) {
        // Reports that the load did not start, since there is no browser.
        return false;
    }

    @Override
    public String getHtml() {
        return "";
    }

    @Override
    public Optional<Bitmap> getBitmap() {
        return Optional.empty();
    }

    @Override
    public OptionalInt getHeight() {
        return OptionalInt.empty();
    }

    @Override
    public void setSize(Dimension dimension) {
        // No-op
    }

    @Override
    public String toString() {
        // Prints the state name given to the superclass.
        return new SfToStringBuilder(getStateName(), this).toString();
    }

    /**
     * Returns empty, after logging the error, when the engine fails to initialise or the
     * environment cannot run it; other exceptions propagate.
     */
    private Optional<Engine> createEngine(String cacheDir, String userAgent, int id) {

        Optional<Engine> engineOptional = Optional.empty();

        EngineOptions.Builder optionsBuilder = buildEngineOptions(cacheDir, userAgent);

        try {
            logCalled("EngineFactory.newInstance", id);
            engineOptional = Optional.of(EngineFactory.createEngine(optionsBuilder.build()));
            logReturned("EngineFactory.newInstance", id);
        } catch (EngineInitializationException | EnvironmentException e) {
            logger.error(() -> "Exception allocating Engine " + e, e);
        }

        return engineOptional;
    }

    private Optional<Browser> createBrowser(Engine engine, int id) {

        Optional<Browser> browserOptional = Optional.empty();

        try {
            logCalled("engine.newBrowser()", id);
            browserOptional = Optional.of(engine.newBrowser());
            // Each new browser gets its scrollbars hidden and its audio muted.
            browserOptional.get().settings().hideScrollbars();
            browserOptional.get().audio().mute();
            logReturned("engine.newBrowser()", id);
        } catch(IllegalStateException | TimeoutException | NavigationException e) {
            logger.error(() -> "Exception creating new Browser " + e, e);
        }

        return browserOptional;
    }

    private EngineOptions.Builder buildEngineOptions(String cacheDir, String userAgent) {
        // Builds options for an off-screen engine that keeps its data in the given cache folder.
        // GPU and the engine's own background traffic are off, passwords use the basic store, each
        // tab gets its own process, and insecure content is allowed on secure pages.
        EngineOptions.Builder optionsBuilder = EngineOptions.newBuilder(RenderingMode.OFF_SCREEN)
                .chromiumDir(Paths.get(JxBrowserInitialiser.getChromiumDir()))
                .userDataDir(Paths.get(cacheDir))
                .disableGpu()
                .disableChromiumTraffic()
                .passwordStore(PasswordStore.BASIC)
                .addSwitch("--process-per-tab")
                .addSwitch("--allow-running-insecure-content");

        // Only override the engine's user agent when one is given
        if (!userAgent.isBlank()) {
            // userAgent must not be null, and a whitespace-only value counts as not given.
            optionsBuilder.userAgent(userAgent);
        }

        return optionsBuilder;
    }
}
