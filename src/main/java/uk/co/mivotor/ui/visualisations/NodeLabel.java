/*
 * Choices for the text shown on each node: last URL path component, page title, H1 or H2. toString
 * gives the UI label, while getJsName and the @SerializedName value carry the same field name to
 * the JavaScript side.
 */
package uk.co.mivotor.ui.visualisations;

import com.google.gson.annotations.SerializedName;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public enum NodeLabel {
	@SerializedName("lastUrlPathComponent") LAST_URL_PATH_COMPONENT("Last URL Path Component", "lastUrlPathComponent"),
	@SerializedName("page_title") TITLE("Page Title", "page_title"),
	@SerializedName("h1") H1("H1", "h1"),
	@SerializedName("h2") H2("H2", "h2");

	final String mLocalisedName;
	final String mJsName;

	NodeLabel(String localisedName, String jsName) {
		this.mLocalisedName = localisedName;
		this.mJsName = jsName;
	}

	public String getJsName() {
		return mJsName;
	}

	@Override
	public String toString() {
		return mLocalisedName;
	}

}
