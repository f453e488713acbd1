/*
 * Builds the prefix for renderer log lines: the creating thread, process id, engine instance
 * number, allocation, the state name and operation passed in, and the browser URL.
 */
package seo.spider.spider.browser;

import uk.co.mivotor.utils.utils.OSUtils;

final class RenderTrace {

  private final EngineInstance instance;
  private final String threadName;
  private final String browserUrl;
  private final int allocation;

  RenderTrace(EngineInstance instance,
      String browserUrl,
      int allocation) {
    this.instance = instance;
    // Captured once at construction, so the prefix names the creating thread, not the thread that
    // later logs.
    this.threadName = Thread.currentThread().getName();
    this.browserUrl = browserUrl;
    this.allocation = allocation;
  }

  final String describe(String className, String methodName) {
    return String
        .format("[%s,uid %s,engine %d,allocation %d] %s.%s() browserURL=%s ", threadName,
            OSUtils.getPid(), instance.getInstanceNumber(), allocation, className, methodName,
            browserUrl);
  }
}
