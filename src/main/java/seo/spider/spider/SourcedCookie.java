/*
 * Holds a parsed HttpCookie together with the raw header string it came from, so the original text
 * can be passed on after filtering by the parsed form.
 */
package seo.spider.spider;

import java.net.HttpCookie;

class SourcedCookie {

  private final HttpCookie cookie;
  private final String source;

  SourcedCookie(final HttpCookie cookie,
      final String source) {
    this.cookie = cookie;
    this.source = source;
  }

  public HttpCookie getCookie() {
    return cookie;
  }

  public String getSource() {
    return source;
  }
}
