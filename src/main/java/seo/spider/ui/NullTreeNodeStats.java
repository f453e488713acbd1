/*
 * A do-nothing StatsListener: both callbacks ignore their record, and supplier returns the single
 * INSTANCE each time.
 */
package seo.spider.ui;

import java.util.function.Supplier;

import uk.co.mivotor.seospider.data.UrlRecord;

enum NullTreeNodeStats implements StatsListener {
   INSTANCE;

   static final Supplier<StatsListener> supplier;

   @Override
   public void onUrlAdded(UrlRecord urlRecord) {
   }

   @Override
   public void onUrlRemoved(UrlRecord urlRecord) {
   }

   static {
      supplier = () -> {
         return INSTANCE;
      };
   }
}
