package uk.co.mivotor.seospider.languagetool;

import java.util.Locale;

/**
 * Utility class for normalising and resolving BCP47 language tags.
 */
public class LanguageTags {

    /**
     * Resolves a language tag from a candidate tag and the extracted tag. A candidate whose country code is
     * supported for its language is used as is; otherwise, if the candidate's language differs from the
     * extracted one, the default tag of the candidate's language is used. If the candidate is missing or its
     * language is not supported, the extracted tag is kept.
     */
    public static String resolveLanguageTag(String candidateTag, String extractedTag) {
        String languageTag = extractedTag;
        LanguageCode extractedCode = LanguageCode.fromCode(getLanguagePart(extractedTag));

        if (candidateTag != null && !candidateTag.isBlank()) {
            LanguageCode candidateCode = LanguageCode.fromCode(getLanguagePart(candidateTag));
            if (candidateCode != LanguageCode.UNDEF) {
                LanguageCapability languageCapability = LanguageCapability.fromLanguageCode(candidateCode);
                if (languageCapability != LanguageCapability.UNDEF) {

                    CountryCode countryCode = CountryCode.fromShortCode(getCountryPart(candidateTag));
                    if (countryCode != CountryCode.UNDEF && languageCapability.getCountryCodes().contains(countryCode)) {
                        // a known country code which we support is good, use this tag!
                        languageTag = candidateTag;
                    } else if (candidateCode != extractedCode) {
                        // fall back on the default tag for the candidate language
                        languageTag = languageCapability.getLocaleTag();
                    }
                }
            }
        }
        return languageTag;
    }

    public static String getLanguagePart(String tag) {
        String languageSubTag = tag;

        int sep = tag.indexOf('-');
        if (sep != -1) {
            languageSubTag = tag.substring(0, sep);
        }

        return languageSubTag;
    }

    public static String getCountryPart(String tag) {
        String countrySubTag = "";

        int sep = tag.indexOf('-');
        if (sep != -1 && sep + 1 < tag.length()) {
            countrySubTag = tag.substring(tag.indexOf('-') + 1, tag.length());
        }

        return countrySubTag;
    }

    /**
     * Produce a Locale for a given language tag which may be just a simple tag (e.g. 'en', 'fr') or
     * might be a country-specific tag (e.g. 'en-US', 'en-GB', 'fr-BE' for Belgium).
     *
     * @param tag The BCP47 language tag specified
     * @return Locale, equivalent to the specified tag
     */
    public static Locale toLocale(String tag) {
        return new java.util.Locale(getLanguagePart(tag), getCountryPart(tag));
    }

}
