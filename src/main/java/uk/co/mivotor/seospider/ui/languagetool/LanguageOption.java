/*
 * Represents a language and country pair shown as a drop-down option. Its tag is the two short
 * codes joined by a hyphen. The showCountry flag only affects the display name, and equality
 * compares language and country alone.
 */
package uk.co.mivotor.seospider.ui.languagetool;

import org.apache.commons.lang3.builder.EqualsBuilder;

import uk.co.mivotor.seospider.languagetool.CountryCode;
import uk.co.mivotor.seospider.languagetool.LanguageCode;
import uk.co.mivotor.seospider.languagetool.LanguageTags;

public class LanguageOption {
    /**
     * The fallback option shows its country in its display name.
     */
    public static final LanguageOption DEFAULT = new LanguageOption(LanguageCode.ENGLISH, CountryCode.US, true);
    private final LanguageCode languageCode;
    private final CountryCode countryCode;
    private final boolean showCountry;

    public LanguageOption(LanguageCode languageCode, CountryCode countryCode, boolean countryRegionUsedToDisambiguate) {
        this.languageCode = languageCode;
        this.countryCode = countryCode;
        showCountry = countryRegionUsedToDisambiguate;
    }

    /**
     * Splits the tag into its language and country parts through LanguageTags. A parsed option
     * never shows the country in its name, yet it still equals a listed option with the same pair.
     */
    public static LanguageOption parse(String languageTag) {
        LanguageCode language = LanguageCode.fromCode(LanguageTags.getLanguagePart(languageTag));
        CountryCode country = CountryCode.fromShortCode(LanguageTags.getCountryPart(languageTag));
        boolean showCountry = false;

        return new LanguageOption(language, country, showCountry);
    }

    public String getLanguageTag() {
        return languageCode.getShortCode() + '-' + countryCode.getShortCode();
    }

    @Override
    public String toString() {
        // Renders the language's localized name, adding the country's localized name in brackets
        // only when showCountry is set.
        return languageCode.getLocalizedName() + (showCountry ? " (" + countryCode.getLocalizedName() + ")" : "");
    }

    @Override
    public int hashCode() {
        // Always throws, so instances must not be used as keys in hash-based sets or maps.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean equals(Object other) {
        boolean isEqual = false;

        if (other == this) {
            isEqual = true;
        }
        else if (other instanceof LanguageOption) {
            LanguageOption otherOption = (LanguageOption)other;

            // showCountry is not compared, so an option parsed from a tag equals the drop-down
            // option with the same language and country.
            isEqual = new EqualsBuilder()
                    .append(languageCode, otherOption.languageCode)
                    .append(countryCode, otherOption.countryCode)
                    .isEquals();
        }

        return isEqual;
    }
}
