/*
 * Pairs each listed URL with its crawled record for a report. Items whose encoded URL is not a key
 * of the crawl's URL map are dropped, the rest are looked up in that map, and cell values come
 * from the ContentRequest for the internal all filter. Column 0 holds the original URL, and column
 * n reads data-source column n minus 1.
 */
package seo.spider.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import seo.spider.columndata.DisplayColumn;
import seo.spider.io.UrlListItem;
import seo.spider.results.ResultsManager;
import seo.spider.seoelements.InternalElement;
import seo.spider.seoelements.SeoElementFilterKey;

import uk.co.mivotor.seospider.urls.ContentRequest;
import uk.co.mivotor.seospider.data.UrlRecord;

public class UrlListTableModel implements ReportTable {
   private final ContentRequest dataSource;
   private final List<String> columnNames;
   private final List<UrlListItem> urlItems;
   private final List<UrlRecord> crawledUrls;

   public UrlListTableModel(ResultsManager resultsManager, List<UrlListItem> items) {
      this.dataSource = resultsManager.getElementFilter(InternalElement.INTERNAL_NAME, InternalElement.ALL_FILTER);
      // Filtering first means each kept item has a map entry when mapToCrawledUrls looks it up, so
      // row i of both lists refers to one item.
      this.urlItems = this.filterUrlItems(items, resultsManager);
      this.crawledUrls = this.mapToCrawledUrls(this.urlItems, resultsManager);
      // Example: data-source columns Address and Status give the names Original Url, Address and
      // Status, and a column count of 3.
      this.columnNames = this.buildColumnNames();
      assert this.urlItems.size() == this.crawledUrls.size() : "Original URLs out of sync with crawled URLs";

   }

   @Override
   public int getRowCount() {
      return this.crawledUrls.size();
   }

   @Override
   public int getColumnCount() {
      return this.columnNames.size();
   }

   @Override
   public String getColumnName(int columnIndex) {
      return this.columnNames.get(columnIndex);
   }

   @Override
   public Object getCell(int rowIndex, int columnIndex) {
      Object result = null;
      Object value;
      // Column 0 holds the original URL, the rest come from the data source
      if(columnIndex == 0) {
         value = this.urlItems.get(rowIndex).getOrigUrl();
      } else {
         // Example: getCell(2, 2) reads data-source column 1 for the third crawled record.
         value = this.dataSource.getCellValue(this.crawledUrls.get(rowIndex), columnIndex - 1);
      }

      return value;
   }

   private List<String> buildColumnNames() {
      List<String> names = new ArrayList();
      names.add("Original Url");
      this.dataSource.getColumns().stream().map(DisplayColumn::getColumnName).forEach(names::add);
      return names;
   }

   private List<UrlListItem> filterUrlItems(List<UrlListItem> urlListItems, ResultsManager resultsManager) {
      Map<String, UrlRecord> urlRecordsMap = resultsManager.getCrawlResults().getUrlMap();
      return (List)urlListItems.stream().filter((item) -> {
         // Items that share an encoded URL are each kept as their own row.
         return urlRecordsMap.containsKey(item.getEncodedUrl());
      }).collect(Collectors.toList());
   }

   private List<UrlRecord> mapToCrawledUrls(List<UrlListItem> filteredUrlItems, ResultsManager resultsManager) {
      Map<String, UrlRecord> urlRecordsMap = resultsManager.getCrawlResults().getUrlMap();
      return (List)filteredUrlItems.stream().map((item) -> {
         return urlRecordsMap.get(item.getEncodedUrl());
      }).collect(Collectors.toList());
   }
}
