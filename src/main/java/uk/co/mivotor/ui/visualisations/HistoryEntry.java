/*
 * Holds the state of one visualisation view: its page, configuration and URL, plus the find,
 * selected and filter texts. It also owns a SearchBox wired to the view's chart search calls. The
 * texts start empty rather than null. reset clears them and reloads the view.
 */
package uk.co.mivotor.ui.visualisations;

import uk.co.mivotor.ui.visualisations.config.VisConfiguration;
import uk.co.mivotor.utils.ui.components.SearchBox;

public class HistoryEntry {
   private final Visualisation browser;
   private final SearchBox searchBox;
   private VisConfiguration configuration;
   private String url;
   private String findText = "";
   private String selectedText = "";
   private String filterText = "";

   public HistoryEntry(VisConfiguration configuration,
                       String url,
                       Visualisation browser,
                       VisStyle style) {
      this.configuration = configuration;
      this.url = url;
      this.browser = browser;
      // The search box calls straight into the chart's search, next and previous methods, so its
      // results are the chart's match numbers.
      this.searchBox = new SearchBox("VisSearchBox",
              style::search,
              style::searchNext,
              style::searchPrev);
   }

   public Visualisation getBrowser() {
      return browser;
   }

   public SearchBox getSearchBox() {
      return searchBox;
   }

   public VisConfiguration getConfiguration() {
      return configuration;
   }

   /**
    * The configuration can be replaced, but the page, the search box and the URL are fixed once
    * the entry is made.
    */
   public void setConfiguration(VisConfiguration configuration) {
      this.configuration = configuration;
   }

   public String getUrl() {
      return url;
   }

   public String getFindText() {
      return findText;
   }

   public void setFindText(String findText) {
      this.findText = findText;
   }

   public String getSelectedText() {
      return selectedText;
   }

   public void setSelectedText(String selectedText) {
      this.selectedText = selectedText;
   }

   public String getFilterText() {
      return filterText;
   }

   public void setFilterText(String filterText) {
      this.filterText = filterText;
   }

   public void reset() {
      selectedText = "";
      findText = "";
      filterText = "";
      // The texts are cleared before the page is reloaded and the search box is reset.
      browser.load();
      searchBox.reset();
   }
}
