/*
 * Holds one immutable disk check: the bytes used by the monitored directory and the free bytes on
 * its file system. Only the free space has a getter, and toString shows each value both raw and in
 * display units.
 */
package uk.co.mivotor.disk;

import uk.co.mivotor.utils.utils.DigitalStorageConversions;

public class DiskUsageEvent {
  private final long mDiskUsageBytes;
  private final long mFreeDiskSpaceBytes;

  public DiskUsageEvent(final long diskUsageBytes, final long freeDiskSpaceBytes) {
    mDiskUsageBytes = diskUsageBytes;
    mFreeDiskSpaceBytes = freeDiskSpaceBytes;
  }

  public long getFreeDiskSpaceBytes() {
    return mFreeDiskSpaceBytes;
  }

  @Override
  public String toString() {
    return "DiskUsage [mDiskUsageBytes=" + this.mDiskUsageBytes + " ("
        + DigitalStorageConversions.getDisplaySize(this.mDiskUsageBytes) + "), mFreeDiskSpaceBytes="
        + this.mFreeDiskSpaceBytes + " ("
        + DigitalStorageConversions.getDisplaySize(this.mFreeDiskSpaceBytes) + ")]";
  }
}
