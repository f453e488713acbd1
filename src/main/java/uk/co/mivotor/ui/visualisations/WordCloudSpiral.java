/*
 * Lists the word placement spirals a word cloud can use, pairing a display name with the name used
 * in JavaScript, which is also the serialized JSON name.
 */
package uk.co.mivotor.ui.visualisations;

import com.google.gson.annotations.SerializedName;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public enum WordCloudSpiral
{
	@SerializedName("archimedean") ARCHIMEDEAN("Archimedean", "archimedean"),
	@SerializedName("rectangular") RECTANGULAR("Rectangular", "rectangular"),;

	// fields
	final String mLocalisedName;
	final String mJsName;

	// constructors
	WordCloudSpiral(String localisedName, String jsName)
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
