package seo.spider.spider.browser;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.cookie.Cookie;
import com.teamdev.jxbrowser.engine.Engine;
import com.teamdev.jxbrowser.ui.Bitmap;

import java.io.File;
import java.util.List;
import java.util.Optional;
import java.util.OptionalInt;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.io.SFFileUtils;
import uk.co.mivotor.utils.string.SfToStringBuilder;
import uk.co.mivotor.utils.ui.Dimension;

/**
 * Represents an instance of the Chromium {@link Engine} and manages allocation/release of the same through
 * internal Object State
 * The parent Spider engine uses this class to load and extract required data from the {@link Browser}
 * For instances which are not in use the engine is de-allocated
 * <p>
 * Life Cycle
 * .
 * .----------------.
 * |                v
 * .------------> unallocated
 * |                |
 * |           allocate()
 * |                |
 * |                v
 * de-allocate() ---+--> allocated
 */
final public class EngineInstance implements EngineInstanceApi, EngineInstanceContext {

    private static final Logger LOG = LogManager.getLogger(EngineInstance.class);

    private final int instanceNumber;
    private final EngineInstanceListener listener;

    private final Callback initializer;

    private String rendererState = "";

    private AbstractRenderHandler state;

    EngineInstance(final int instanceNumber, String javaScriptCacheDir, final String userAgent, final Dimension size,
            EngineInstanceListener listener) {
        this.instanceNumber = instanceNumber;
        this.listener = listener;
        final var cacheDir = cacheDirFor(javaScriptCacheDir);
        LOG.debug(() -> String.format("EngineInstance cache dir: %s", cacheDir));
        SFFileUtils.createDirectoriesQuietly(cacheDir);

        this.state = new UnallocatedEngineInstance(this);
        this.initializer = () -> state.allocate(cacheDir, userAgent, size);
    }

    private String cacheDirFor(String javaScriptCacheDir) {
        return javaScriptCacheDir + File.separator + instanceNumber + File.separator;
    }

    EngineInstanceListener getListener() {
        return listener;
    }

    public final List<Cookie> getCookies() {
        return state.getCookies();
    }

    final void initialize() {
        this.initializer.call();
    }

    /**
     * fails the url crawled in this instance with the given response, then resets the instance
     */
    final void restart(int statusCode, String error) {
        state.fail(statusCode, error);
        reset();
    }

    /**
     * clean up any resources as required
     */
    public final void reset() {
        state.clearData();
    }

    /**
     * @return the engine if it exists
     */
    public final Optional<Engine> getEngine() {
        return state.getEngine();
    }

    /**
     * @return the browser if it exists
     */
    public final Optional<Browser> getBrowser() {
        return state.getBrowser();
    }

    /**
     * @return true if the engine instance is allocated
     */
    @Override
    public boolean isAllocated() {
        return state.isAllocated();
    }

    /**
     * de-allocates the engine if it is allocated
     */
    public final void release() {
        state.deallocate();
    }

    /**
     * @return the url currently loaded
     */
    public final String getUrl() {
        return state.getLoadedUrl();
    }

    /**
     * @return instance number
     */
    public final int getInstanceNumber() {
        return instanceNumber;
    }

    @Override
    public boolean loadUrl(String url) {
        return state.loadUrl(url);
    }

    /**
     * @return the html of the page
     */
    @Override
    public String getHtml() {
        return state.getHtml();
    }

    /**
     * @return {@link Optional<Bitmap>} of the current DOM
     */
    @Override
    public Optional<Bitmap> getBitmap() {
        return state.getBitmap();
    }

    /**
     * @return the height of the page or OptionalInt.empty on an error
     */
    @Override
    public OptionalInt getHeight() {
        return state.getHeight();
    }

    @Override
    public void setSize(Dimension size) {
        state.setSize(size);
    }

    final void setRendererState(String state) {
        rendererState = state;
    }

    @Override
    public void setState(AbstractRenderHandler state) {
        LOG.debug(() -> String.format("Changing Engine Instance state from %s to %s", this.state.getStateName(), state.getStateName()));
        this.state = state;
    }

    @Override
    public void notifyAllocated() {
        getListener().onAllocated(this);
    }

    @Override
    public void notifyDeallocated() {
        getListener().onDeallocated(this);
    }

    @Override
    public void notifyReleased() {
        getListener().onReleased(this);
    }

    @Override
    public final String formatLogMessage(String className, String methodName) {
        return String.format("[engine %d] %s.%s() url: %s ", instanceNumber, className, methodName, getUrl());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) { return true; }
        if (o == null || getClass() != o.getClass()) { return false; }

        final var that = (EngineInstance) o;

        return new EqualsBuilder()
                .append(instanceNumber, that.instanceNumber)
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37)
                .append(instanceNumber)
                .toHashCode();
    }

    @Override
    public String toString() {
        return new SfToStringBuilder("EngineInstance", this)
                .append("mInstanceNumber", instanceNumber)
                .append("mRendererState", rendererState)
                .append("mEngineInstanceState", state)
                .toString();
    }
}
