/*
 * Lists the font scaling functions a word cloud can use, pairing a display name with the name used
 * in JavaScript, which is also the serialized JSON name.
 */
package uk.co.mivotor.ui.visualisations;

import com.google.gson.annotations.SerializedName;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public enum WordCloudFontScale
{
	@SerializedName("log") LOG("Log", "log"),
	@SerializedName("linear") LINEAR("Linear", "linear"),
	@SerializedName("sqrt") SQRT("Sqrt", "sqrt"),;

	// fields
	final String mLocalisedName;
	final String mJsName;

	// constructors
	WordCloudFontScale(String localisedName, String jsName)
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
