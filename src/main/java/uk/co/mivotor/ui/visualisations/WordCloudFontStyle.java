/*
 * Lists the font styles a word cloud can use, pairing a display name with the name used in
 * JavaScript, which is also the serialized JSON name.
 */
package uk.co.mivotor.ui.visualisations;

import com.google.gson.annotations.SerializedName;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public enum WordCloudFontStyle
{
	@SerializedName("normal") NORMAL("Normal", "normal"),
	@SerializedName("italic") ITALIC("Italic", "italic"),;

	// fields
	final String mLocalisedName;
	final String mJsName;

	// constructors
	WordCloudFontStyle(String localisedName, String jsName)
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
