/*
 * Disk-space limits in bytes, 5 GB for low and 4 GB for critical, converted once at class load and
 * truncated to long.
 */
package seo.spider.spider;

import uk.co.mivotor.utils.utils.DigitalStorageConversions;


public class StorageThresholds {
    public static final long lowDiskThreshold = (long) DigitalStorageConversions.convert(5.0, DigitalStorageConversions.Unit.GB, DigitalStorageConversions.Unit.BYTES);
    public static final long criticalDiskThreshold = (long) DigitalStorageConversions.convert(4.0, DigitalStorageConversions.Unit.GB, DigitalStorageConversions.Unit.BYTES);
}
