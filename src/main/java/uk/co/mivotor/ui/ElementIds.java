/*
 * Builds string ids for JavaFX controls from either a user-facing name or a row index, so the code
 * that creates a control and the code that looks it up can derive the same id from the same input.
 * Name-based ids pass the name through JavaFxIds.fromUserFacingString and then append a fixed
 * suffix. Ids for custom search, extraction and positions rows append the row index to a fixed
 * prefix. The overview page ids put a fixed prefix first, then the converted text.
 */
package uk.co.mivotor.ui;

import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.ui.JavaFxIds;

/**
 * Helper class for generating consistent element ids for JavaFX elements.
 */
public class ElementIds {
  /**
   * The suffix is appended straight after the converted name with no separator, whereas the tab,
   * dropdown and view ids below use suffixes that start with an underscore.
   */
  public static String filterTotalLabelId(String name) {
    return JavaFxIds.fromUserFacingString(name) + "master_view_filter_total_label";
  }

  public static String masterTableId(String name) {
    return JavaFxIds.fromUserFacingString(name) + "master_list_table_view";
  }

  public static String masterTabId(String tabName) {
    return JavaFxIds.fromUserFacingString(tabName) + "_master_tab";
  }

  public static String detailsTabId(String tabName) {
    return JavaFxIds.fromUserFacingString(tabName) + "_details_tab";
  }

  public static String filterExportButtonId(String name) {
    return JavaFxIds.fromUserFacingString(name) + "tab_filter_export_button";
  }

  public static String detailTableId(String tabname) {
    return JavaFxIds.fromUserFacingString(tabname) + "detail_table";
  }

  public static String detailTableExportButtonId(String name) {
    return JavaFxIds.fromUserFacingString(name) + "detail_table_export_button";
  }

  public static String filterDropdownId(String tabName) {
    return JavaFxIds.fromUserFacingString(tabName) + "_filter_dropdown";
  }

  public static String crawlDiffDropdownId(String tabName) {
    return JavaFxIds.fromUserFacingString(tabName) + "_crawl_diff_dropdown";
  }

  public static String listViewId(String tabName) {
    return JavaFxIds.fromUserFacingString(tabName) + "_list_view";
  }

  public static String treeViewId(String tabName) {
    return JavaFxIds.fromUserFacingString(tabName) + "_tree_view";
  }

  /**
   * Index-based ids need no conversion: index 2 gives custom_search_name_2, and every control
   * built for the same row shares that trailing number.
   */
  public static String customSearchNameId(int index) {
    return "custom_search_name_" + index;
  }

  public static String customSearchModeId(int index) {
    return "custom_search_mode_" + index;
  }

  public static String customSearchDataTypeId(int index) {
    return "custom_search_data_type_" + index;
  }

  public static String customSearchQueryId(int index) {
    return "custom_search_query_" + index;
  }

  public static String customSearchQueryExpandButtonId(int index) {
    return "custom_search_query_expand_button_" + index;
  }

  public static String customSearchQueryExpandedTextControlId(int index) {
    return "custom_search_query_expanded_text_control_" + index;
  }

  public static String customSearchCaseSensitiveId(int index) {
    return "custom_search_case_sensitive_" + index;
  }

  public static String customSearchScopeId(int index) {
    return "custom_search_scope_" + index;
  }

  public static String customSearchScopeXpathId(int index) {
    return "custom_search_scope_xpath_" + index;
  }

  public static String customSearchScopeDuplicateId(int index) {
    return "custom_search_scope_duplicate_" + index;
  }

  public static String customSearchScopeDeleteId(int index) {
    return "custom_search_scope_delete_" + index;
  }

  public static String customExtractionNameId(int index) {
    return "custom_extraction_name_" + index;
  }

  public static String customExtractionTypeId(int index) {
    return "custom_extraction_type_" + index;
  }

  public static String customExtractionExpressionId(int index) {
    return "custom_extraction_expression_" + index;
  }

  public static String customExtractionDuplicateId(int index) {
    return "custom_extraction_duplicate_" + index;
  }

  public static String customExtractionRemoveId(int index) {
    return "custom_extraction_remove_" + index;
  }

  public static String customExtractionModeId(int index) {
    return "custom_extraction_mode_" + index;
  }

  public static String customAttributeFieldId(int index) {
    return "custom_attribute_field_" + index;
  }

  public static String customPositionsNameId(int index) {
    return "custom_positions_name_" + index;
  }

  public static String customPositionsSearchTermId(int index) {
    return "custom_positions_search_term_" + index;
  }

  public static String customPositionsRemoveId(int index) {
    return "custom_positions_remove_" + index;
  }

  /**
   * The id argument is appended unconverted, so it appears in the result exactly as passed.
   */
  public static String configurationScrollPaneId(String id) {
    return "configuration_scroll_pane_" + id;
  }

  /**
   * Prefixes the element with the string returned by UiStrings.getConfigurationCrawlStore() and a
   * space, then converts the whole combined string, so the id changes whenever that string does.
   */
  public static String fieldSpecificId(String element) {
    return JavaFxIds
        .fromUserFacingString(UiStrings.getConfigurationCrawlStore() + ' ' + element);
  }

  /**
   * Uses the same scheme as fieldSpecificId with a different prefix string, so an element with the
   * same name gets a separate id here.
   */
  public static String fieldSpecificAltId(String element) {
    return JavaFxIds.fromUserFacingString(UiStrings.getConfigurationCrawlCrawl() + ' ' + element);
  }

  /**
   * The suffix is joined before conversion, so it goes through fromUserFacingString together with
   * the id; languageDropdownId works the same way.
   */
  public static String clearButtonId(String id) {
    return JavaFxIds.fromUserFacingString(id + "clear_button");
  }

  public static String languageDropdownId(String id) {
    return JavaFxIds.fromUserFacingString(id + "language_dropdown");
  }

  /**
   * Converts the title and the filter separately and joins them with an underscore after the fixed
   * prefix.
   */
  public static String seoElementFilterId(String title, String filter) {
    return "overview_seoelement_filter_" + JavaFxIds.fromUserFacingString(title) + '_'
        + JavaFxIds.fromUserFacingString(filter);
  }

  public static String seoElementId(String title) {
    return "overview_seoelement_" + JavaFxIds.fromUserFacingString(title);
  }

  /**
   * Built on seoElementFilterId, so the percent control for a title and filter always has that
   * control's id followed by -percent.
   */
  public static String seoElementFilterPercentId(String title, String filter) {
    return seoElementFilterId(title, filter) + "-percent";
  }

  public static String summaryId(String title) {
    return "overview_summary_" + JavaFxIds.fromUserFacingString(title);
  }
}
