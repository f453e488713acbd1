package seo.spider.spider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TrackerUrlFilter {

  private static final Logger logger = LogManager.getLogger(TrackerUrlFilter.class);

  private static final List<String> trackerUrls = expandPrefixes(Arrays
      .asList("google-analytics.com/analytics.js", "google-analytics.com/ga.js",
          "google-analytics.com/urchin.js", "stats.g.doubleclick.net/dc.js"));


  private TrackerUrlFilter() {

  }

  public static boolean shouldIgnore(final String url) {
    // A null url throws NullPointerException when the method reference is created.
    final boolean ignoreUrl = trackerUrls.stream().anyMatch(url::equalsIgnoreCase);
    if (ignoreUrl) {
      logger.debug(() -> "shouldIgnore tracker url " + url + " " + ignoreUrl);
    }
    return ignoreUrl;
  }

  private static List<String> expandPrefixes(final List<String> trackerUrls) {
    final List<String> expandedPaths = new ArrayList<>();
    trackerUrls.forEach(url -> expandedPaths.addAll(prefixVariants(url)));
    return expandedPaths;
  }

  private static List<String> prefixVariants(final String value) {
    return Arrays.asList("http://", "https://", "http://www.", "https://www.")
        .stream()
        .map(scheme -> scheme + value)
        .collect(Collectors.toList());
  }

}
