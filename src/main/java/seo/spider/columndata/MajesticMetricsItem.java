/*
 * Defines the sixteen Majestic metrics the crawl can show: four metrics (external backlinks,
 * referring domains, trust flow, citation flow) at each of four request levels. Each constant ties
 * a field name in the Majestic response to a column heading and a level. The level is part of the
 * full column name, so the same metric at different levels lands in separate columns. getColumns
 * builds the single column, which reads values back through readValue, and writeValue stores a
 * fetched value under the same response name, so both sides depend on apiName.
 */
package seo.spider.columndata;

import java.util.Collections;
import java.util.List;

import uk.co.mivotor.seospider.api.majestic.MajesticRequestLevel;
import uk.co.mivotor.seospider.api.results.AhrefsMetricsRecord;

/**
 * The Majestic metrics the crawl can show, one per metric and request level. Each reads its value
 * from the metrics record under the name the Majestic response gives it, and is stored in a column
 * of its own.
 */
public enum MajesticMetricsItem {
  /**
   * The apiName repeats across the four levels, so TRUST_FLOW_EXACT and TRUST_FLOW_DOMAIN differ
   * only in their request level.
   */
  EXTERNAL_BACKLINKS_EXACT("ExtBackLinks", "External Backlinks", MajesticRequestLevel.EXACT_URL),
  REFERRING_DOMAINS_EXACT("RefDomains", "Referring Domains", MajesticRequestLevel.EXACT_URL),
  TRUST_FLOW_EXACT("TrustFlow", "Trust Flow", MajesticRequestLevel.EXACT_URL),
  CITATION_FLOW_EXACT("CitationFlow", "Citation Flow", MajesticRequestLevel.EXACT_URL),

  EXTERNAL_BACKLINKS_HTTP_HTTPS("ExtBackLinks", "External Backlinks", MajesticRequestLevel.EXACT_HTTP_HTTPS_URL),
  REFERRING_DOMAINS_HTTP_HTTPS("RefDomains", "Referring Domains", MajesticRequestLevel.EXACT_HTTP_HTTPS_URL),
  TRUST_FLOW_HTTP_HTTPS("TrustFlow", "Trust Flow", MajesticRequestLevel.EXACT_HTTP_HTTPS_URL),
  CITATION_FLOW_HTTP_HTTPS("CitationFlow", "Citation Flow", MajesticRequestLevel.EXACT_HTTP_HTTPS_URL),

  EXTERNAL_BACKLINKS_SUBDOMAIN("ExtBackLinks", "External Backlinks", MajesticRequestLevel.SUBDOMAIN),
  REFERRING_DOMAINS_SUBDOMAIN("RefDomains", "Referring Domains", MajesticRequestLevel.SUBDOMAIN),
  TRUST_FLOW_SUBDOMAIN("TrustFlow", "Trust Flow", MajesticRequestLevel.SUBDOMAIN),
  CITATION_FLOW_SUBDOMAIN("CitationFlow", "Citation Flow", MajesticRequestLevel.SUBDOMAIN),

  EXTERNAL_BACKLINKS_DOMAIN("ExtBackLinks", "External Backlinks", MajesticRequestLevel.DOMAIN),
  REFERRING_DOMAINS_DOMAIN("RefDomains", "Referring Domains", MajesticRequestLevel.DOMAIN),
  TRUST_FLOW_DOMAIN("TrustFlow", "Trust Flow", MajesticRequestLevel.DOMAIN),
  CITATION_FLOW_DOMAIN("CitationFlow", "Citation Flow", MajesticRequestLevel.DOMAIN);

  /** The Majestic command whose response carries these metrics. */
  private static final String INDEX_ITEM_INFO = "GetIndexItemInfo";

  private final String apiName;
  private final String columnName;
  private final MajesticRequestLevel requestLevel;

  MajesticMetricsItem(String apiName, String columnName, MajesticRequestLevel requestLevel) {
    this.apiName = apiName;
    this.columnName = columnName;
    this.requestLevel = requestLevel;
  }

  public MajesticRequestLevel getRequestLevel() {
    return requestLevel;
  }

  public String getCommand() {
    return INDEX_ITEM_INFO;
  }

  /** The counts and flows are whole numbers. */
  public Class<?> getDbClass() {
    return Long.class;
  }

  public String getFullName() {
    // Combines the heading with the level's name through MajesticColumn.buildName, which is what
    // keeps one metric's four levels in distinct columns.
    return MajesticColumn.buildName(columnName, requestLevel.getName());
  }

  public List<String> getColumnNames() {
    // Each metric has exactly one column, so this list holds one name and matches what getColumns
    // builds.
    return Collections.singletonList(getFullName());
  }

  public List<DisplayColumn> getColumns() {
    // Builds a new column on every call; the method reference is bound to this constant, so the
    // column reads this metric's apiName.
    return Collections.singletonList(new MajesticColumn(columnName, requestLevel, this::readValue, getDbClass()));
  }

  public Object readValue(AhrefsMetricsRecord record) {
    return record.getValue(apiName);
  }

  public void writeValue(Object value, AhrefsMetricsRecord record) {
    record.put(apiName, value);
  }
}
