/*
 * Chooses whether word cloud words take one user-picked colour or colours from a scheme. toString
 * gives the UI label. getJsName returns the same string as the @SerializedName value, so the
 * serialized name and the script-side name agree.
 */
package uk.co.mivotor.ui.visualisations;

import com.google.gson.annotations.SerializedName;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public enum WordCloudColourMode {
	@SerializedName("user") USER_COLOUR("User Colour", "user"),
	@SerializedName("colourScheme") COLOUR_SCHEME("Colour Scheme", "colourScheme");

	final String mLocalisedName;
	final String mJsName;

	WordCloudColourMode(String localisedName, String jsName) {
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
