/*
 * Shows the credential prompt for one challenge and hands the result to a waiting thread. run
 * shows the dialog unless the host's last prompt was cancelled, records the cancel flag, then
 * releases a zero-permit semaphore. getCredentials blocks on that semaphore, so it returns only
 * after run has finished. The dialog writes into this task through the sink setters.
 */
package seo.spider.auth;

import java.net.PasswordAuthentication;
import java.util.concurrent.Semaphore;

import javafx.stage.Window;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.ui.SpiderAuthenticationPrompt;

public class AuthenticationPromptTask implements Runnable, AuthenticationCredentialsSink {
    private final static Logger logger = LogManager.getLogger(AuthenticationPromptTask.class
            .getName());
    private final Window window;
    private final AuthenticationResponseHistory responseHistory;
    private final String url;
    private final AuthenticationRequestData requestData;
    private final AuthRequester requester;
    private String userName = "";
    private String password = "";
    /**
     * Starts with no permits, so getCredentials waits until run releases one.
     */
    private final Semaphore semaphore = new Semaphore(0);

    public AuthenticationPromptTask(Window window, AuthenticationResponseHistory history, String url,
            AuthenticationRequestData requestData, boolean requesterIsProxy) {
        this.window = window;
        this.responseHistory = history;
        this.url = url;
        this.requestData = requestData;
        requester = requesterIsProxy ? AuthRequester.PROXY : AuthRequester.SERVER;
    }

    @Override
    public void run() {
        if (responseHistory.canPrompt(requestData)) {
            boolean cancelled = showPrompt();
            responseHistory.recordCancelled(requestData, cancelled);

            logger.info("User clicked cancel: {}", cancelled);
        }
        // Released on both paths; when prompting is refused, getCredentials gets the initial empty
        // user name and password.
        semaphore.release();
    }

    private boolean showPrompt() {
        return SpiderAuthenticationPrompt.show(window, url, requestData, requester, this);
    }

    @Override
    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public void setPassword(String password) {
        this.password = password;
    }

    public PasswordAuthentication getCredentials() {
        semaphore.acquireUninterruptibly();
        return new PasswordAuthentication(userName, password.toCharArray());
    }
}
