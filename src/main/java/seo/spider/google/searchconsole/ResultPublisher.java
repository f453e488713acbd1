/*
 * Callback receiving results, with an overload that also carries error messages.
 */
package seo.spider.google.searchconsole;

public interface ResultPublisher<T> {
  public void onResult(T results, String errorMessages);
  public void onResult(T results);
}
