/*
 * Static helpers for GA metric data. They read cached metric items for a URL record or a column
 * header type, merge fetched metric records into cached ones and join header names. They also
 * round floats. fixUpUrl repairs keys whose domain came back doubled: it first tries an exact half
 * split and falls back to matching repeated dot-separated labels.
 */
package seo.spider.googleanalytics;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.googleanalytics.metricitems.GAMetricItem;

import uk.co.mivotor.seospider.api.results.AhrefsMetricsRecord;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.utils.urlutil.URLUtil;

public class GoogleAnalyticsData {

  private static final Logger logger = LogManager.getLogger(GoogleAnalyticsData.class);

  private GoogleAnalyticsData() {
    // utility class
  }

  /**
   * @param value
   * @param places
   * @return value rounded half up to the given number of decimal places
   */
  public static float round(float value, int places) {
    // Goes through Float.toString so the decimal shown is rounded: round(2.345f, 2) sees "2.345"
    // and gives 2.35, where the exact binary value of 2.345f lies just below it.
    return new BigDecimal(Float.toString(value)).setScale(places, RoundingMode.HALF_UP).floatValue();
  }

  public static <T> T findMetricValue(GAColumnHeaderType hdrType, AhrefsMetricsRecord metricsRecord,
      GAColumnHeaders columnHeaders) {

    T value = null;

    // The first header of the requested type names the metric item to look up.
    for (GAColumnHeader metricHdr : columnHeaders.getHeaders()) {
      if (metricHdr.getColumnHdrType().equals(hdrType)) {
        Optional<GAMetricItem> metricItem = findMetricItem(metricsRecord, metricHdr.getGaName());
        value = (T) metricItem.map(GAMetricItem::getItem).orElse(null);
        break;
      }
    }
    return value;
  }

  /**
   * Find and return the typed result of a cached metric item for the url of
   * the record passed. Returns null if not in cache.
   * 
   * @param metricItemName name of the metric item to look up
   * @param urlRecord record whose url is looked up
   * @return Typed result of a cached metric item for the record's url;
   *     returns null if not in cache.
   */
  public static <T> T getPageMetric(String metricItemName, UrlRecord urlRecord) {

    // Metrics are looked up by the URL with its protocol prefix removed.
    String strippedUrl = URLUtil.removeProtocolPrefix(urlRecord.getEncodedUrl());
    T value = null;
    AhrefsMetricsRecord metricsRecord = urlRecord.getCrawlContext().getResults().getGaStore().getEntry(strippedUrl);

    if (metricsRecord != null) {
      Optional<GAMetricItem> metricItem = findMetricItem(metricsRecord, metricItemName);
      value = (T) metricItem.map(GAMetricItem::getItem).orElse(null);
    }
    return value;
  }

  public static String joinHeaderNames(List<GAColumnHeader> ghs) {
    // For example, headers ga:sessions and ga:users give "ga:sessions,ga:users"; an empty list
    // gives "".
    return ghs.stream().map(GAColumnHeader::getGaName).collect(Collectors.joining(","));
  }

  /**
   * Merges {@link GAMetricItem} values of metric into cachedMetric. Cached
   * items without a value take the fetched item if it has one; metrics missing
   * from cachedMetric are added.
   */
  public static void mergeMetrics(AhrefsMetricsRecord cachedMetric, AhrefsMetricsRecord metric) {

    // Equal records need no merge, which also covers passing the same record twice.
    if (cachedMetric.equals(metric)) {
      return;
    }

    for (Map.Entry<String, Object> metricEntry : cachedMetric.entries()) {
      GAMetricItem cachedValue = (GAMetricItem) metricEntry.getValue();
      GAMetricItem value = (GAMetricItem) metric.getValue(metricEntry.getKey());

      // Cached items that hold a value are never overwritten. For example, cached {a:null, b:5}
      // merged with {a:3, b:7, c:1} becomes {a:3, b:5, c:1}.
      if (cachedValue.getItem() == null) {
        if (value != null && value.getItem() != null) {
          metricEntry.setValue(value);
        }
      }
    }

    for (Map.Entry<String, Object> metricEntry : metric.entries()) {
      if (cachedMetric.getValue(metricEntry.getKey()) == null) {
        cachedMetric.put(metricEntry.getKey(), metricEntry.getValue());
      }
    }
  }

  public static Optional<GAMetricItem> findMetricItem(AhrefsMetricsRecord metricsRecord, String itemName) {
    return Optional.ofNullable((GAMetricItem) metricsRecord.getValue(itemName));
  }

  /**
   * Fixes URLs returned by Google Analytics whose domain has been duplicated.
   * 
   * @param fracReqKey A string possibly containing a duplicated domain
   * @return The string with the duplicated domain collapsed if found.
   */
  public static String fixUpUrl(String fracReqKey) {

    logger.debug("FixUp input: [" + fracReqKey + "]");

    // Only the part before the first slash is repaired; the path is added back unchanged.
    String domain = stripPath(fracReqKey);
    logger.debug("Domain: " + domain);
    String cleanedDomain = collapseDuplicateHalves(domain);
    String fixedDomain;
    if (!cleanedDomain.equals(domain)) {
      logger.debug("Simple split");
      fixedDomain = cleanedDomain;
    } else {
      logger.debug("Complex split");
      // The halves test failed, so the label search is tried on the domain instead.
      fixedDomain = collapseRepeatedLabels(domain);
    }
    // The domain is a prefix of the key, so what follows it is the path, appended to the
    // repaired domain.
    String output = fixedDomain + fracReqKey.substring(domain.length());
    logger.debug("FixUp outout: [" + output + "]");
    return output;
  }

  /**
   * An odd length gives halves of different lengths, which can never match; for example "abab"
   * becomes "ab" while "aba" is returned unchanged.
   */
  private static String collapseDuplicateHalves(String input) {
    String result = input;
    String firstHalf = input.substring(0, input.length() / 2);
    String secondHalf = input.substring(input.length() / 2);

    if (firstHalf.equals(secondHalf)) {
      result = firstHalf;
    }
    return result;
  }

  private static String collapseRepeatedLabels(String input) {
    String result = input;
    // Splits before each dot, so every label after the first keeps its leading dot:
    // "a.example.comb.example.com" gives a, .example, .comb, .example and .com.
    List<String> domainLabels = Arrays.asList(input.split("(?=\\.)"));

    String lastLabel;
    String secondLastLabel;
    // if we have too few labels, do nothing.
    if (domainLabels.size() < 2) {
      return result;
    } else {
      lastLabel = domainLabels.get(domainLabels.size() - 1);
      secondLastLabel = domainLabels.get(domainLabels.size() - 2);
    }
    int foundIndex = -1;
    // Search backwards from the second-last label down to index 1, since each
    // candidate is compared with the label before it.
    for (int i = domainLabels.size() - 2; 0 < i; i--) {
      /*
       * A label starting with the last label and preceded by the second-last
       * label marks the end of the first copy of a repeated domain.
       */
      String thisLabel = domainLabels.get(i);
      String precedingLabel = domainLabels.get(i - 1);

      // startsWith lets the end of the first copy run into the next copy. In the example, ".comb"
      // at index 2 starts with ".com" and follows ".example", so index 2 is found.
      if (thisLabel.startsWith(lastLabel) && secondLastLabel.equals(precedingLabel)) {
        foundIndex = i;
        break;
      }
    }

    if (foundIndex != -1) {
      // Adds the lengths of the labels before the match to the last label's length: 1 + 8 + 4 =
      // 13, which gives "a.example.com".
      int endIndex = domainLabels.subList(0, foundIndex).stream().mapToInt(String::length).sum() + lastLabel.length();
      return input.substring(0, endIndex);
    }

    return result;
  }

  private static String stripPath(String input) {
    String result = input;
    // Without a slash the whole input is treated as the domain.
    int pathIndex = input.indexOf('/');
    if (pathIndex != -1) {
      result = input.substring(0, pathIndex);
    }
    return result;
  }

}
