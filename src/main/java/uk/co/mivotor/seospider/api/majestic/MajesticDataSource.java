/*
 * Lists the two Majestic data sources. Each carries a display name, returned through Translatable,
 * and a separate API name. Request builders send the API name as the datasource parameter, so the
 * two strings are not interchangeable.
 */
package uk.co.mivotor.seospider.api.majestic;

import uk.co.mivotor.utils.utils.Translatable;

/**
 * Class which represents available data sources for Majestic API
 * 
 */
public enum MajesticDataSource implements Translatable {

	/**
	 * Enum representing historic data source
	 */
	HISTORIC("Historic", "historic"),

	/**
	 * Enum representing fresh data source
	 */
	FRESH("Fresh", "fresh");
	
	private final String mLocalizedName;
	private final String mApiName;
	
	private MajesticDataSource(String localizedName, String apiName) {
		this.mLocalizedName = localizedName;
		this.mApiName = apiName;
	}
	
	@Override
	public String getLocalizedName() {
		return mLocalizedName;
	}
	
	/**
	 * Name of the data source in the Majestic API
	 * 
	 * @return name of data source
	 */
	public String getApiName() {
		return mApiName;
	}
	
}
