/*
 * Forwards each invalidation to the wrapped listener later, on the JavaFX application thread, via
 * Platform.runLater, passing the original observable. This lets a listener update UI whichever
 * thread fired the change.
 */
package seo.spider.ui.menu;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.Observable;

class PlatformInvalidationListener implements InvalidationListener {

  private final InvalidationListener listener;

  PlatformInvalidationListener(InvalidationListener listener) {
    this.listener = listener;
  }

  @Override
  public void invalidated(Observable observable) {
    Platform.runLater(() -> listener.invalidated(observable));
  }
}
