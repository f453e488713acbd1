/*
 * Wraps an Observable so that every listener added through it is wrapped in a
 * PlatformInvalidationListener, which re-posts invalidations to the JavaFX thread. A map from each
 * caller's listener to its wrapper lets removal find the wrapper that was actually registered.
 */
package seo.spider.ui.menu;

import java.util.HashMap;
import java.util.Map;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;

public class DelegatingObservable implements Observable {

  private final Observable observable;
  private final Map<InvalidationListener, InvalidationListener> listenerMap = new HashMap<>();

  public DelegatingObservable(Observable observable) {
    this.observable = observable;
  }

  @Override
  public void addListener(InvalidationListener listener) {
    PlatformInvalidationListener delegating = new PlatformInvalidationListener(listener);
    listenerMap.put(listener, delegating);
    observable.addListener(delegating);
  }

  @Override
  public void removeListener(InvalidationListener listener) {
    observable.removeListener(listenerMap.get(listener));
    listenerMap.remove(listener);
  }
}
