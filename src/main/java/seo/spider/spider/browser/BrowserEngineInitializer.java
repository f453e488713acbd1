/*
 * Decides once, when the class loads, whether off-screen Chromium rendering can run here: the JVM
 * must be 64-bit on Linux, JXBrowser's Environment must report the platform as supported, and
 * Windows must not be running under one of the listed compatibility layers. initialise then
 * creates an engine and one browser, closes it, and on success writes a flag file under the
 * application's database path. On failure it sets initFailed and keeps the messages of the
 * exception chain. isReady combines the platform check, the started and failed flags and the flag
 * file. checkRendering turns that result into a yes or no with a user-facing reason, so initialise
 * must run first for isReady to return true.
 */
package seo.spider.spider.browser;

import com.google.common.util.concurrent.Uninterruptibles;
import com.teamdev.jxbrowser.engine.Engine;
import com.teamdev.jxbrowser.engine.EngineOptions;
import com.teamdev.jxbrowser.engine.PasswordStore;
import com.teamdev.jxbrowser.engine.RenderingMode;
import com.teamdev.jxbrowser.engine.event.EngineClosed;
import com.teamdev.jxbrowser.engine.event.EngineCrashed;
import com.teamdev.jxbrowser.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.SystemUtils;
import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.EmbeddedBrowserConfig;
import seo.spider.time.StopWatch;
import seo.spider.util.AppPaths;
import seo.spider.util.DebugLog;
import seo.spider.util.LogLevels;

import uk.co.mivotor.jxbrowser.EngineFactory;
import uk.co.mivotor.jxbrowser.HeaderUtils;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.io.SFFileUtils;
import uk.co.mivotor.utils.utils.BooleanWithReason;

public final class BrowserEngineInitializer {

    private static final Logger logger = LogManager.getLogger(BrowserEngineInitializer.class);

    /**
     * Ends with a separator, so every path built from it is a child of the chromium folder under
     * the default database path.
     */
    public static final String chromiumDir =
        AppPaths.getDefaultDatabasePath() +
        File.separator +
        "chromium" +
        File.separator;

    /**
     * chromiumDir already ends in a separator, and java.io.File collapses the doubled one when it
     * normalises the path. The file stays on disk between runs; only its existence is checked.
     */
    public static final File initFlagFile = new File(chromiumDir + File.separator + "browser-init-flag");

    /**
     * Compared by exact, case-sensitive equality with the whole __COMPAT_LAYER value, so a value
     * naming several layers does not match.
     */
    private static final List<String> compatibilityModes = Collections.unmodifiableList(Arrays.asList(
        "Win95",
        "Win98",
        "WinXPSp2",
        "WinXPSp3"
    ));

    /**
     * Assigned once in the static block and never changed afterwards.
     */
    private static final boolean supportedBitSize;
    private static final boolean inCompatibilityMode;
    private static final boolean renderingSupported;

    /**
     * Grows with every recordErrors call and is never cleared.
     */
    private static final List<String> initErrors;

    /**
     * Set only by a caught exception in initialise; isReady needs it to be false.
     */
    private static boolean initFailed;

    /**
     * Set at the start of initialise's try block, so any later failure still counts as started.
     */
    private static boolean initStarted;

    static {
        // Registers chromiumDir with SFFileUtils before anything else runs in the class.
        SFFileUtils.addToAllowList(chromiumDir);
        // checkSupported reads supportedBitSize and inCompatibilityMode. Both must be assigned
        // before it runs, because an unassigned static boolean reads as false there and would
        // wrongly report an unsupported platform.
        supportedBitSize = checkBitSize();
        inCompatibilityMode = checkCompatLayer();
        renderingSupported = checkSupported();
        initErrors = new ArrayList<>();

        initFailed = false;
        initStarted = false;
    }

    private BrowserEngineInitializer() {
    }

    /**
     * Does nothing on an unsupported platform. initStarted then stays false, which lets
     * getUnavailableReason choose a platform message rather than the generic error. When verbose
     * is true, both log facilities are set to ALL; otherwise they use DebugLog's default level.
     */
    public static void initialise(
        final boolean verbose, final Path chromiumDataDir
    ) {
        if (renderingSupported) {
            final StopWatch stopWatch = new StopWatch();
            stopWatch.start();

            logger.info("Making sure Chrome binaries are in place...");

            final Level logLevel = verbose ? Level.ALL : DebugLog.DEFAULT_LEVEL;

            LogLevels.setLevel(logLevel);
            DebugLog.setLogLevel(logLevel);

            try {
                BrowserEngineInitializer.initStarted = true;
                // The engine gets its own temporary profile named "initialisation", so this run
                // uses a separate user data directory.
                final Path userDataDir = HeaderUtils.createTempDataDir("initialisation");
                // The engine is off-screen, with GPU disabled, the basic password store, and
                // Chromium's process-per-tab switch. The binaries are kept in the chromiumDataDir
                // passed in.
                final Engine engine = EngineFactory.createEngine(
                    EngineOptions.newBuilder(RenderingMode.OFF_SCREEN)
                        .chromiumDir(chromiumDataDir)
                        .userDataDir(userDataDir)
                        .disableGpu()
                        .passwordStore(PasswordStore.BASIC)
                        .addSwitch("--process-per-tab")
                        .build()
                );

                engine.on(EngineCrashed.class, e -> logger.error(() -> String.format(
                    "Engine crashed with exit code %d", e.exitCode())));
                // The browser is created and nothing else is done with it before the engine is
                // closed.
                engine.newBrowser();

                closeEngine(engine);

                // Reached only if creating the engine and browser and closing the engine threw
                // nothing. A close that timed out only logs, so it still reaches here.
                markInitialised();

                logger.info(() -> "Chrome binaries are now in place " + stopWatch.getResult());
            } catch (final Exception | LinkageError e) {

                // LinkageError is caught as well, so native-library failures such as
                // UnsatisfiedLinkError are handled in the same way as exceptions.
                logger.warn(
                    () -> String.format("Exception initializing JXBrowser: %s %s", e, stopWatch.getResult()),
                    e
                );
                BrowserEngineInitializer.initFailed = true;
                // Adds every message in the cause chain to initErrors.
                recordErrors(e);
            }
        }
    }

    private static void closeEngine(final Engine engine) {
        // waits up to a second for the engine to report that it has closed
        final Semaphore closeSemaphore = new Semaphore(0);
        // The listener is registered before close() so the closed event cannot fire unobserved.
        engine.on(EngineClosed.class, e -> closeSemaphore.release());
        engine.close();
        // If interrupted, tryAcquireUninterruptibly keeps waiting and then restores the interrupt
        // flag. A timeout is only logged and the method returns normally.
        if (!Uninterruptibles.tryAcquireUninterruptibly(closeSemaphore, 1, TimeUnit.SECONDS)) {
            logger.warn("Failed to acquire semaphore after calling close on engine");
        }
    }

    /**
     * A failure here is only logged and initFailed stays false. The flag file is still absent,
     * though, so isReady keeps returning false.
     */
    private static void markInitialised() {
        try {
            SFFileUtils.createNewFile(initFlagFile);
        } catch (IOException e) {
            logger.warn(() -> "Error creating fully initialised flag: " + e, e);
        }
    }

    /**
     * Example: on a supported platform where a flag file remains from an earlier run but
     * initialise has not been called this run, initStarted is false, so this returns false.
     */
    public static boolean isReady() {
        return renderingSupported
            && BrowserEngineInitializer.initStarted
            && isInitFlagPresent()
            && !BrowserEngineInitializer.initFailed;
    }

    public static boolean isSupported() {
        return renderingSupported;
    }

    public static boolean isInitFlagPresent() {
        return initFlagFile.exists();
    }

    /**
     * A ready engine returns true whether or not the config enables the browser. Only when the
     * engine is not ready does the config setting choose between the unavailability reason and the
     * user-disabled message.
     */
    public static BooleanWithReason checkRendering(final EmbeddedBrowserConfig embeddedBrowserConfig) {
        BooleanWithReason rendering = BooleanWithReason.createTrue();
        if (!isReady()) {
            if (embeddedBrowserConfig.getEnableBrowser()) {
                rendering = getUnavailableReason();
            } else {
                rendering = BooleanWithReason.createFalse(UiStrings.getEmbeddedBrowserUserDisabled());
            }
        }
        return rendering;
    }

    private static BooleanWithReason getUnavailableReason() {
        final BooleanWithReason reason;
        // Checked first: if initialisation started and the engine still is not ready (it failed,
        // or the flag file is missing), the generic error is shown even on a compatibility-mode
        // system.
        if (BrowserEngineInitializer.initStarted) {
            reason = BooleanWithReason.createFalse("An unexpected error has occurred.");
        } else if (inCompatibilityMode) {
            reason = BooleanWithReason.createFalse(UiStrings.getCrawlerModeRenderNotSupportedCompatibilityMode());
        } else {
            reason = BooleanWithReason.createFalse(UiStrings.getCrawlerModeRenderNotSupportedMessage());
        }
        return reason;
    }

    /**
     * Walks from the outer throwable down through getCause, adding each non-null localized
     * message, outer message first.
     */
    public static void recordErrors(Throwable e) {
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (t.getLocalizedMessage() != null) {
                initErrors.add(t.getLocalizedMessage());
            }
        }
    }

    public static List<String> getErrorLog() {
        // A read-only view over the live list, so messages recorded later also show through it.
        return Collections.unmodifiableList(initErrors);
    }

    private static boolean checkBitSize() {
        // Only Linux needs a 64-bit data model; other systems pass. If the property is missing on
        // Linux, equals returns false and rendering is reported as unsupported.
        return !SystemUtils.IS_OS_LINUX || "64".equals(System.getProperty("sun.arch.data.model"));
    }

    private static boolean checkCompatLayer() {
        boolean inCompatibilityMode = false;
        if (Environment.isWindows()) {
            // getenv returns null when the variable is unset, and contains(null) on this list is
            // false, so the result is not in compatibility mode.
            final String compatLayer = System.getenv("__COMPAT_LAYER");
            inCompatibilityMode = compatibilityModes.contains(compatLayer);
        }
        return inCompatibilityMode;
    }

    private static boolean checkSupported() {
        // Example: 64-bit Linux where Environment reports supported and no compatibility layer
        // applies gives true; 32-bit Linux gives false whatever the other two values are.
        final boolean supported = supportedBitSize && Environment.isSupported() && !inCompatibilityMode;

        if (supported) {
            logger.info("Rendering supported on this platform");
        } else {
            logger.info(() -> String.format(
                "Rendering not supported on this platform. Supported environment: %s. Unsupported Windows Compatibility Mode: %s. isSupportedBitSize: %s",
                Environment.isSupported(),
                inCompatibilityMode,
                supportedBitSize
            ));
        }

        return supported;
    }
}
