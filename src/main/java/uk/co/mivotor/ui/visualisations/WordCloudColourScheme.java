/*
 * Lists the colour schemes a word cloud can use, each with a display name, the name used in
 * JavaScript, and a sample image file name.
 */
package uk.co.mivotor.ui.visualisations;

import com.google.gson.annotations.SerializedName;

import javafx.scene.Node;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public enum WordCloudColourScheme
{
	/**
	 * Each serialized name equals the constant's JavaScript name, so the JSON form and getJsName
	 * give the same string.
	 */
	@SerializedName("schemePaired") PAIRED("Paired", "schemePaired", "Paired.png"),
	@SerializedName("schemeAccent") ACCENT("Accent", "schemeAccent", "Accent.png"),
	@SerializedName("schemeCategory10") CATEGORY10("Category10", "schemeCategory10", "category10.png"),
	@SerializedName("schemeDark2") DARK2("Dark 2", "schemeDark2", "Dark2.png"),
	@SerializedName("schemePastel1") PASTEL1("Pastel 1", "schemePastel1", "Pastel1.png"),
	@SerializedName("schemePastel2") PASTEL2("Pastel 2", "schemePastel2", "Pastel2.png"),
	@SerializedName("schemeSet1") SET1("Set 1", "schemeSet1", "Set1.png"),
	@SerializedName("schemeSet2") SET2("Set 2", "schemeSet2", "Set2.png"),
	@SerializedName("schemeSet3") SET3("Set 3", "schemeSet3", "Set3.png"),;

	// fields
	final String mLocalisedName;
	final String mJsName;
	final String mColourSample;

	// constructors
	WordCloudColourScheme(String localisedName, String jsName, String colourSample)
	{
		mLocalisedName = localisedName;
		mJsName = jsName;
		mColourSample = colourSample;
	}

	public String getJsName()
	{
		return mJsName;
	}

	public Node createColourSample()
	{
		// The sample is loaded from the colourSchemes resource folder by file name; if no such
		// resource exists getResource returns null and the call throws.
		Image img = new Image(WordCloudColourScheme.class.getResource("/visualisations/word_cloud/colourSchemes/" + mColourSample).toExternalForm());
		ImageView sample = new ImageView(img);
		return sample;
	}

	@Override
	public String toString()
	{
		// The display name is what appears wherever the constant is turned into text.
		return mLocalisedName;
	}
}
