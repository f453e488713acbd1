/*
 * Two-valued outcome of a crawl diff comparison, each carrying a translated name and description.
 */
package seo.spider.seoelements;

import uk.co.mivotor.seospider.localisation.Localisation;
import uk.co.mivotor.utils.utils.Translatable;

/**
 * Describes whether something changed in the crawl diff context.
 */
public enum ParityType implements Translatable {

	/**
	 * Both strings are looked up once, when the enum class initialises, and stay fixed after that.
	 */
	CHANGED(Localisation.getString("crawldiff.parity_type.changed"),
			Localisation.getString("crawldiff.parity_type.description.changed")),
	NOT_CHANGED(Localisation.getString("crawldiff.parity_type.not_changed"),
			Localisation.getString("crawldiff.parity_type.description.not_changed"));

	private final String mUserFacingName;
	private final String mDescription;

	ParityType(String userFacingName, String description) {
		mUserFacingName = userFacingName;
		mDescription = description;
	}

	public String getDescription() {
		return mDescription;
	}

	@Override
	public String getLocalizedName() {
		return mUserFacingName;
	}

	@Override
	public String getDevName() {
		// Gives the constant name, which does not change with translation, unlike
		// getLocalizedName.
		return name();
	}

}
