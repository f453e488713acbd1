/*
 * Holds three busy flags for a sortable table: one for a held mouse button, one for a sort and one
 * for a search. The table counts as idle only when all three are cleared.
 */
package seo.spider.ui.sorting;

public class SortState {

	/**
	 * Indicates whether sorting is active.
	 */
	private boolean sortingActive = false;
	/**
	 * Each flag is a plain boolean with no nesting count. For example, two starts followed by one
	 * finish leave the flag cleared.
	 */
	private boolean searchingActive = false;
	private boolean filteringActive = false;

	public void setFilteringStarted() {
		filteringActive = true;
	}

	public void setFilteringFinished() {
		filteringActive = false;
	}

	public void updateFiltering(boolean focused) {
		if (!focused) {
			// focus lost: treat as if the mouse was released
			filteringActive = false;
		}
	}

	public void setSortingStarted() {
		sortingActive = true;
	}

	public void setSortingFinished() {
		sortingActive = false;
	}

	public void setSearchStarted() {
		searchingActive = true;
	}

	public void setSearchFinished() {
		searchingActive = false;
	}

	public boolean isIdle() {
		return !filteringActive && !sortingActive && !searchingActive;
	}
}
