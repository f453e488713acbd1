package seo.spider.spider.browser;

import java.awt.Dimension;
import java.text.NumberFormat;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.util.AppPaths;
import uk.co.mivotor.utils.io.SFFileUtils;
import uk.co.mivotor.utils.threading.NamedThreadFactory;

public final class EnginePool implements EngineInstanceListener {

    private static final Logger logger = LogManager.getLogger(EnginePool.class);
    private final static NumberFormat numberFormat = NumberFormat.getInstance(Locale.UK);

    /*
    We keep a stack of idle Engines so that they get reused, for example only one engine is used if we're crawling
    sequentially. If we're not sequential we may use several engines, hence the allocatedInstances list.
     */
    private final Stack<EngineInstance> idleInstances = new Stack<>();
    private final Set<EngineInstanceListener> listeners = new HashSet<>();

    private final String cacheDir;
    private final List<EngineInstance> allocatedInstances = new LinkedList<>();

    /*
    Engines in this set will be released the next time they get restarted.
     */
    private final Set<EngineInstance> pendingReleaseInstances = new HashSet<>();
    private final List<EngineInstance> releasedInstances = new LinkedList<>();

    private final ExecutorService callbackExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory("EngineInstanceDelegate"));

    private volatile int instanceCount;
    private volatile int requestCount;

    private static EnginePool shared;

    /**
     * The pool the page renderers share, created on first use in this instance's data folder.
     */
    public static synchronized EnginePool getShared() {
        if (shared == null) {
            shared = new EnginePool(AppPaths.getInstanceDataPath());
        }
        return shared;
    }

    public EnginePool(String databaseDirString) {
        logger.debug(() -> "Engine pool created " + databaseDirString);
        cacheDir = BrowserCache.createCacheDir(databaseDirString);
    }

    /**
     * Get an EngineInstance ready for use.
     * @param userAgent UserAgent with which to open the Browser
     * @param viewportDimension Viewport size
     * @return A previously released or newly created EngineInstance
     */
    public synchronized EngineInstance getEngineInstance(String userAgent, java.awt.Dimension viewportDimension) {
        logPoolState("getEngineInstance()");
        this.requestCount++;

        if (idleInstances.isEmpty()) {
            var shdViewportDimension = new uk.co.mivotor.utils.ui.Dimension(viewportDimension.width, viewportDimension.height);
            EngineInstance newEngineInstance = new EngineInstance(++instanceCount, cacheDir, userAgent, shdViewportDimension, this);
            idleInstances.push(newEngineInstance);
            logger.debug(() -> String.format("New engine instance, allocated: %d, user agent: %s",
                    instanceCount, userAgent));
        }

        EngineInstance engineInstance = idleInstances.pop();
        allocatedInstances.add(engineInstance);

        engineInstance.initialize();

        return engineInstance;
    }

    /**
     * Once a Page has finished loading (or timed out or been cancelled, for example) call releaseEngineInstance to make
     * the EngineInstance available for subsequent use.
     * @param engineInstance Instance to make available for re-use
     */
    public synchronized void releaseEngineInstance(EngineInstance engineInstance, int code, String description) {

        logPoolState("releaseEngineInstance()");

        engineInstance.restart(code, description);

        if (pendingReleaseInstances.contains(engineInstance)) {
            pendingReleaseInstances.remove(engineInstance);
            releasedInstances.add(engineInstance);
        } else if (allocatedInstances.remove(engineInstance)) {
            idleInstances.push(engineInstance);
            allocatedInstances.forEach(ei -> logger.debug(() -> ei));
        } else {
            throw new IllegalStateException("Given engine instance must be in pending-release list or allocated list");
        }

        cleanBrowserCache();
    }

    public synchronized void shutdown() {
        logger.debug(() -> "Shutting down EnginePool " + cacheDir);

        // Move idle, allocated and pending instances to released so they get fully cleaned
        drainToReleased(idleInstances);
        drainToReleased(allocatedInstances);
        drainToReleased(pendingReleaseInstances);

        cleanBrowserCache();

        callbackExecutor.shutdown();
    }

    @Override
    public void onAllocated(EngineInstance engineInstance) {
        callbackExecutor.execute(() -> listeners.forEach(l -> l.onAllocated(engineInstance)));
    }

    @Override
    public void onDeallocated(EngineInstance engineInstance) {
        callbackExecutor.execute(() -> listeners.forEach(l -> l.onDeallocated(engineInstance)));
    }

    @Override
    public void onReleased(EngineInstance engineInstance) {
        callbackExecutor.execute(() -> listeners.forEach(l -> l.onReleased(engineInstance)));
    }

    synchronized void clearCaches() {
        logger.info("Clearing engine caches");

        requestCount = 0;

        // Move all to released so they get fully released and removed
        releasedInstances.addAll(idleInstances);
        idleInstances.clear();
        pendingReleaseInstances.addAll(allocatedInstances);
        allocatedInstances.clear();

        cleanBrowserCache();
    }

    synchronized int getRequestCount() {
        return requestCount;
    }

    synchronized int getPoolSize() {
        return idleInstances.size();
    }

    /**
     * Releases the released instances and cleans out the Chromium cache once no instance is idle, allocated or
     * pending release.
     */
    private void cleanBrowserCache() {
        // If there are no allocated instances, including ready for release but not released yet
        if (idleInstances.isEmpty() && allocatedInstances.isEmpty() && pendingReleaseInstances.isEmpty() && !releasedInstances.isEmpty()) {
            logger.info("Cleaning out browser cache");

            releasedInstances.forEach(EngineInstance::release);
            releasedInstances.clear();

            SFFileUtils.cleanDirectory(cacheDir);
        }
    }

    private void logPoolState(String text) {
        logger.debug(() -> String.format("%s pool=%d, allocated=%s", text, idleInstances.size(), numberFormat.format(requestCount)));
    }

    private void drainToReleased(Collection<EngineInstance> instances) {
        for (EngineInstance engineInstance : instances) {
            if (!releasedInstances.contains(engineInstance)) {
                releasedInstances.add(engineInstance);
            }
        }
        instances.clear();
    }
}
