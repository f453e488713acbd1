/*
 * Lists the font weights a word cloud can use, pairing a display name with the name used in
 * JavaScript, which is also the serialized JSON name.
 */
package uk.co.mivotor.ui.visualisations;

import com.google.gson.annotations.SerializedName;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public enum WordCloudFontWeight
{
	@SerializedName("normal") NORMAL("Normal", "normal"),
	@SerializedName("bold") BOLD("Bold", "bold"),;

	// fields
	final String mLocalisedName;
	final String mJsName;

	// constructors
	WordCloudFontWeight(String localisedName, String jsName)
	{
		mLocalisedName = localisedName;
		mJsName = jsName;
	}

	public String getJsName()
	{
		return mJsName;
	}

	@Override
	public String toString()
	{
		return mLocalisedName;
	}
}
