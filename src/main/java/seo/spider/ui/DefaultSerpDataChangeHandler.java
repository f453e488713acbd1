/*
 * Lifecycle listener whose start and stop callbacks do nothing.
 */
package seo.spider.ui;

public class DefaultSerpDataChangeHandler implements AppLifecycleListener {

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }
}
