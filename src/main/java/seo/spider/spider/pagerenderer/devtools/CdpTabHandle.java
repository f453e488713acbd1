package seo.spider.spider.pagerenderer.devtools;

import com.github.kklisura.cdt.services.ChromeService;
import com.github.kklisura.cdt.services.exceptions.ChromeServiceException;
import com.github.kklisura.cdt.services.types.ChromeTab;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * One browser tab opened by {@link CdpLauncher}. Closing the handle closes the tab (and its
 * session); {@link #terminate()} does so at once, e.g. when the tab's renderer has crashed.
 */
public class CdpTabHandle implements AutoCloseable {
    private static final Logger logger = LogManager.getLogger(CdpTabHandle.class);

    private final ChromeService service;
    private final ChromeTab tab;
    private final String chromeInstanceId;
    private CdpSession session;
    private boolean terminated;

    CdpTabHandle(ChromeService service, ChromeTab tab, String chromeInstanceId) {
        this.service = service;
        this.tab = tab;
        this.chromeInstanceId = chromeInstanceId;
    }

    public String getChromeInstanceId() {
        return chromeInstanceId;
    }

    /** Connects to the tab over the DevTools protocol. */
    public synchronized CdpSession createSession() {
        session = new CdpSession(service.createDevToolsService(tab));
        return session;
    }

    public synchronized void closeSession(CdpSession toClose) {
        toClose.close();
        if (toClose == session) {
            session = null;
        }
    }

    /** Closes the session, if any, and the tab. */
    public synchronized void terminate() {
        if (!terminated) {
            terminated = true;
            if (session != null) {
                session.close();
                session = null;
            }
            try {
                service.closeTab(tab);
            } catch (ChromeServiceException e) {
                logger.debug(() -> "Failed to close tab " + tab.getId() + ", chromeInstanceId:" + chromeInstanceId + ", " + e);
            }
        }
    }

    @Override
    public void close() {
        terminate();
    }
}
