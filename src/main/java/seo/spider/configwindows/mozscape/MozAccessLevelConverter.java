/*
 * Turns Moz access levels into display text for the choice box using each level's localized name.
 * Conversion from text back to a level is not supported.
 */
package seo.spider.configwindows.mozscape;

import javafx.util.StringConverter;

import uk.co.mivotor.seospider.api.moz.MozAccessLevel;

class MozAccessLevelConverter extends StringConverter<MozAccessLevel> {

	MozAccessLevelConverter(MozscapeCredentialsWindow owner) {
		super();
	}

	public String localizedName(MozAccessLevel accountType) {
		return accountType.getLocalizedName();
	}

	public MozAccessLevel fromLocalizedName(String s) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Always throws UnsupportedOperationException through fromLocalizedName.
	 */
	@Override
	public MozAccessLevel fromString(String s) {
		return fromLocalizedName(s);
	}

	@Override
	public String toString(MozAccessLevel accountType) {
		return localizedName(accountType);
	}
}
