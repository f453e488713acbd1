/*
 * Receives per-service progress and text messages, each tagged with the service name.
 */
package seo.spider.google.api;

import uk.co.mivotor.utils.utils.Progress;

public interface ApiProgressListener {

   void updateProgress(final String name, final Progress progress);
   
   void updateMessage(final String name, final String message);
   
}
