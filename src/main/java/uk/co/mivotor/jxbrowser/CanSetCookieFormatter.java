/*
 * Renders a cookie permission response for logs as "can" when it equals Response.can(), and as
 * "cannot" otherwise.
 */
package uk.co.mivotor.jxbrowser;

import com.teamdev.jxbrowser.net.callback.CanSetCookieCallback;

public class CanSetCookieFormatter {

  public static String format(CanSetCookieCallback.Response response) {
    return String.format("CanSetCookieCallback.Response[%s]",
        response.equals(CanSetCookieCallback.Response.can()) ? "can" : "cannot");
  }
}
