package uk.co.mivotor.ui.customisabletabs;

/**
 * Holds the preferences of a single tab - its name and visibility - and get/set functionality.
 *
 */
class TabPrefData {
	/** The tab name */
	private final String tabName;
	/** True if the tab is visible, false if closed */
	private boolean visible = true;
	
	/**
	 * Constructor.
	 * 
	 * @param tab The name of the tab
	 */
	public TabPrefData(String tab) {
		tabName = tab;
	}
	
	/**
	 * Gets the tab name.
	 * 
	 * @return	the tab name.
	 */
	public String getTabName() {
		return tabName;
	}
	
	/**
	 * Gets the tab visibility.
	 * 
	 * @return	the tab visibility.
	 */
	public boolean isVisible() {
		return visible;
	}
	
	/**
	 * Sets the tab visibility.
	 * 
	 * @param vis	the tab visibility.
	 */
	public void setVisible(boolean vis) {
		visible = vis;
	}
	
	@Override
	public String toString() {
		return "TabPrefData [mTabName='" + tabName + "', mIsVisible=" + visible + "]";
	}
}
