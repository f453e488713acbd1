/*
 * Whether a spider state was built with memory monitoring on or off.
 */
package seo.spider.spider;

public enum MemoryMonitoringStatus {
    ENABLED,
    DISABLED
}
