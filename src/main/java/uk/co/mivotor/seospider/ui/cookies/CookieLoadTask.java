/*
 * Collects the cookies of the internal pages in a list on a background thread and delivers the
 * combined list to a consumer on the JavaFX application thread. The cancellation flag is checked
 * before starting, before each page and again on the FX thread just before delivery. A task
 * cancelled at any of those points therefore never calls the consumer.
 */
package uk.co.mivotor.seospider.ui.cookies;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import javafx.application.Platform;

import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.data.cookies.Cookie;
import uk.co.mivotor.seospider.data.cookies.CookieCollection;
import uk.co.mivotor.utils.utils.AbstractCancellableTask;

final class CookieLoadTask extends AbstractCancellableTask {

  private final Consumer<List<Cookie>> callback;
  private final List<UrlRecord> pages;
  private final Function<UrlRecord, CookieCollection> cookieExtractor;

  CookieLoadTask(final Consumer<List<Cookie>> callback, final List<UrlRecord> pages, final Function<UrlRecord, CookieCollection> cookieExtractor) {
    this.callback = callback;
    this.pages = pages;
    this.cookieExtractor = cookieExtractor;
  }

  @Override
  public void perform() {
    if (!mCancelled) {
      final List<Cookie> allCookies = new ArrayList<>();
      // Pages that are not internal are filtered out before any cookies are extracted.
      pages.stream().filter(PageData::isInternal).forEach(page -> {
        if (mCancelled) {
          // Returning here skips only the current page; the stream still visits the remaining
          // pages, but each one returns at once.
          return;
        }
        allCookies.addAll(cookieExtractor.apply(page).getCookies());
      });
      // The consumer changes UI state, so it is handed the list on the JavaFX thread rather than
      // the worker thread.
      Platform.runLater(() -> {
        if (!mCancelled) {
          callback.accept(allCookies);
        }
      });
    }
  }
}
