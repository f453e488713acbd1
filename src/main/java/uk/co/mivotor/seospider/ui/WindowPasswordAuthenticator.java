/*
 * Answers authentication requests by showing an AuthenticationDialog owned by the given window and
 * returning the credentials it produces.
 */
package uk.co.mivotor.seospider.ui;

import java.net.PasswordAuthentication;

import javafx.application.Platform;
import javafx.stage.Window;

import seo.spider.auth.AuthScheme;
import seo.spider.auth.AuthenticationDialog;
import seo.spider.auth.AuthenticationHandler;
import seo.spider.auth.WebPageInfo;

public class WindowPasswordAuthenticator implements AuthenticationHandler {

  private final Window owner;

  public WindowPasswordAuthenticator(Window inWindow) {
    owner = inWindow;
  }

  @Override
  public PasswordAuthentication requestAuthentication(WebPageInfo inWebPageInfo, String inPrompt, AuthScheme inAuthScheme,
      boolean inIsForProxy) {

    // The dialog carries the page info, prompt, scheme and proxy flag, and is itself the Runnable
    // handed to Platform.runLater.
    AuthenticationDialog window = new AuthenticationDialog(owner, inWebPageInfo, inPrompt, inAuthScheme, inIsForProxy);

    // show the authentication dialog on the FX thread, then wait for its result
    Platform.runLater(window);
    return window.waitForResult();
  }
}
