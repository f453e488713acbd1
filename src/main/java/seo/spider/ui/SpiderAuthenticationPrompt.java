package seo.spider.ui;

import java.net.PasswordAuthentication;

import javafx.stage.Window;

import seo.spider.auth.AuthRequester;
import seo.spider.auth.AuthScheme;
import seo.spider.auth.AuthenticationCredentialsSink;
import seo.spider.auth.AuthenticationDialog;
import seo.spider.auth.AuthenticationRequestData;
import seo.spider.auth.WebPageInfo;

/**
 * The modal prompt for the user name and password a server or proxy asks for while crawling. It
 * runs on the JavaFX thread; on OK the entered values go to the sink, on cancel nothing does.
 */
public final class SpiderAuthenticationPrompt {

    private SpiderAuthenticationPrompt() {
    }

    /**
     * @return true when the user cancelled the prompt
     */
    public static boolean show(Window window, String url, AuthenticationRequestData requestData,
                               AuthRequester requester, AuthenticationCredentialsSink sink) {
        AuthenticationDialog dialog = new AuthenticationDialog(window, new WebPageInfo(url, requestData.getHost()),
                url, AuthScheme.UNKNOWN, requester == AuthRequester.PROXY);
        dialog.run();
        PasswordAuthentication entered = dialog.waitForResult();
        if (entered != null) {
            sink.setUserName(entered.getUserName());
            sink.setPassword(new String(entered.getPassword()));
        }
        return entered == null;
    }
}
