package seo.spider.spider.pagerenderer.devtools;

import com.github.kklisura.cdt.protocol.commands.Emulation;
import com.github.kklisura.cdt.protocol.commands.Fetch;
import com.github.kklisura.cdt.protocol.commands.Network;
import com.github.kklisura.cdt.protocol.commands.Page;
import com.github.kklisura.cdt.protocol.commands.Runtime;
import com.github.kklisura.cdt.services.ChromeDevToolsService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import uk.co.mivotor.utils.threading.NamedThreadFactory;

/**
 * A DevTools protocol connection to one tab: its command domains, and the single thread the
 * tab's events are handled on, one after the other.
 */
public class CdpSession implements AutoCloseable {
    private final ChromeDevToolsService devTools;
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("CdpSession"));

    CdpSession(ChromeDevToolsService devTools) {
        this.devTools = devTools;
    }

    public Network getNetwork() {
        return devTools.getNetwork();
    }

    public Page getPage() {
        return devTools.getPage();
    }

    public Fetch getFetch() {
        return devTools.getFetch();
    }

    public Emulation getEmulation() {
        return devTools.getEmulation();
    }

    public Runtime getRuntime() {
        return devTools.getRuntime();
    }

    /** The thread the tab's events are handled on. */
    public ExecutorService getExecutor() {
        return executor;
    }

    public boolean isClosed() {
        return devTools.isClosed();
    }

    @Override
    public void close() {
        executor.shutdown();
        if (!devTools.isClosed()) {
            devTools.close();
        }
    }
}
