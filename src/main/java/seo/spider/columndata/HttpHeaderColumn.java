/*
 * Shows the value of one chosen HTTP response header for each record. The column starts with an
 * index-based name and an empty header name; once setHeaderName is called, the display, base and
 * column names all become the header-prefixed form of that header. computeValue takes the first
 * response header whose name matches and joins its values.
 */
package seo.spider.columndata;

import java.util.List;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.messages.UiStrings;

/**
 * HttpHeader column.
 *
 */
public class HttpHeaderColumn extends DisplayColumn {

  private static final List<String> cachingHeaderNames =
      List.of("content-type", "last-modified");

  private final int index;
  private String headerName;

  /**
   * The index only shapes the initial name, e.g. index 3 gives the header-responses label followed
   * by 3.
   */
  public HttpHeaderColumn(int index, boolean vis) {
    super(formatName(index), formatName(index), 300, vis);
    this.index = index - 1;
    this.headerName = "";
  }

  public static String formatName(int idx) {
    return String.format("%s %d", UiStrings.getHttpHeadersResponse(), idx);
  }

  /**
   * Formats the given header name to return it as the Display Name or Column Name.
   * 
   */
  public static String formatHeaderName(String headerName) {
    return String.format("%s: %s", UiStrings.getHttpHeadersResponse(), headerName);
  }

  /**
   * @return true if the given header name is one of the listed header names, ignoring case
   */
  public static boolean isCachingHeader(String headerName) {
    // Lower-cases the argument before the lookup, so "Content-Type" matches the lower-case list
    // entries; a null name throws NullPointerException.
    return cachingHeaderNames.contains(headerName.toLowerCase());
  }

  String getHeaderName() {
    return headerName;
  }

  public void setHeaderName(String headerName) {
    this.headerName = headerName;
  }

  @Override
  public String getDisplayName() {
    return getDisplayBaseName();
  }

  @Override
  public String getColumnName() {
    return getDisplayName();
  }

  @Override
  public String getDisplayBaseName() {
    return formatHeaderName(headerName);
  }

  @Override
  protected Object computeValue(UrlRecord record) {
    // The name match is case-sensitive, unlike isCachingHeader; a header with values a and b
    // yields "a; b", and a missing header yields an empty string.
    return record.getResponseHeaders().getHeaders().stream().filter(h -> h.getName().equals(headerName))
        .findFirst().map(h -> String.join("; ", h.getValue())).orElse("");
  }
}
