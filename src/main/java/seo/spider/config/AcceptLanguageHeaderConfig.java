/*
 * Serializable holder of an enabled flag and an Accept-Language header value, which start as
 * disabled and "en-gb"; both are read through getters.
 */
package seo.spider.config;

import java.io.Serializable;

public class AcceptLanguageHeaderConfig implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private boolean mIsEnabled = false;
	private String mAcceptLanguageHeaderValue = "en-gb";

	// Getters
	public String getAcceptLanguageHeaderValue() { return mAcceptLanguageHeaderValue; }
	public boolean isEnabled() { return mIsEnabled; }
	
	/*
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Prints raw field values in the form ClassName [field=value, field=value].
		return "AcceptLanguageHeaderConfig [mIsEnabled=" + mIsEnabled + ", mAcceptLanguageHeaderValue="
				+ mAcceptLanguageHeaderValue + "]";
	}
	
}
