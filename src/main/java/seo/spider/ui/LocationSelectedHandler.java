/*
 * Single-method callback that receives a chosen save location and the report listener to use with
 * it.
 */
package seo.spider.ui;

import seo.spider.reports.ReportListener;
import uk.co.mivotor.utils.savelocation.SaveLocationData;

@FunctionalInterface
public interface LocationSelectedHandler {
    void handleLocationSelected(SaveLocationData saveLocationData, ReportListener reportListener);
}
