/*
 * Job body run on a background thread; it can throw only unchecked exceptions.
 */
package uk.co.mivotor.ui.crawls;

interface ProjectRunnable {
  void run();
}
