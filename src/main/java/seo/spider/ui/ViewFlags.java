package seo.spider.ui;

/**
 * Flags describing what a view allows the user to do.
 */
public interface ViewFlags {

	/**
	 * @return true if this view is to allow the user to sort the results.
	 */
	boolean isSortable();

	/**
	 * @return true if this view is to allow the user to filter the results.
	 */
	boolean isFilterable();

	/**
	 * @return true if this view is to allow the user to export the results to
	 *         spreadsheet.
	 */
	boolean isExportable();

	/**
	 * @return true if this view is to allow the user to search for results.
	 */
	boolean isSearchable();
}
