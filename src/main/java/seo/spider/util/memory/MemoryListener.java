package seo.spider.util.memory;

public interface MemoryListener {

  /**
   * Notifies listeners of a memory usage event.
   * 
   * @param event Contains the target memory usage statistics.
   */
  void onMemoryUsage(MemoryUsageEvent event);

}
