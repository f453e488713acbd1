/*
 * Receives each DiskUsageEvent that the disk monitor produces.
 */
package uk.co.mivotor.disk;

public interface DiskUsageListener {

  void report(DiskUsageEvent event);

}
