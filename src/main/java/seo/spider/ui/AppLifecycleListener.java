package seo.spider.ui;

/**
 * Told when something starts and when it stops (for example the SERP snippet edits, which start
 * and stop the data changes shown in the window).
 */
public interface AppLifecycleListener {

    void onStart();

    void onStop();
}
