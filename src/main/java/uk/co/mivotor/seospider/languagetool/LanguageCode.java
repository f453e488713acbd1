/*
 * Enumerates the languages known to the checker, each with a display name, a short code and a flag
 * set per language. fromCode first reduces a full tag to its language part through LanguageTags
 * and then looks that part up case-insensitively, so any region suffix is ignored. Unknown
 * languages map to UNDEF, which LanguageCapability.fromLanguageCode in turn maps to its own UNDEF.
 */
package uk.co.mivotor.seospider.languagetool;

import java.util.Arrays;
import java.util.Optional;

import uk.co.mivotor.utils.utils.Translatable;

public enum LanguageCode implements Translatable {
  ARABIC("Arabic", "ar", true),
  ASTURIAN("Asturian", "ast", false),
  BELARUSIAN("Belarusian", "be", false),
  BRETON("Breton", "br", true),
  CATALAN("Catalan", "ca", true),
  CHINESE("Chinese", "zh", false),
  DANISH("Danish", "da", false),
  DUTCH("Dutch", "nl", true),
  ENGLISH("English", "en", true),
  ESPERANTO("Esperanto", "eo", true),
  FRENCH("French", "fr", true),
  GALICIAN("Galician", "gl", false),
  GERMAN("German", "de", true),
  GREEK("Greek", "el", true),
  ITALIAN("Italian", "it", true),
  JAPANESE("Japanese", "ja", false),
  KHMER("Khmer", "km", false),
  PERSIAN("Persian", "fa", false),
  POLISH("Polish", "pl", true),
  PORTUGUESE("Portuguese", "pt", true),
  ROMANIAN("Romanian", "ro", false),
  RUSSIAN("Russian", "ru", true),
  SLOVAK("Slovak", "sk", false),
  SLOVENIAN("Slovenian", "sl", false),
  SPANISH("Spanish", "es", true),
  SWEDISH("Swedish", "sv", false),
  TAGALOG("Tagalog", "tl", false),
  TAMIL("Tamil", "ta", false),
  UKRANIAN("Ukranian", "uk", true),
  UNDEF("UNDEF", "UNDEF", false);

  private final String mUserFacingName;
  private final String mShortCode;
  private final boolean mActivelyMaintained;

  LanguageCode(final String userFacingName, final String shortCode, final boolean activelyMaintained) {
    mUserFacingName = userFacingName;
    mShortCode = shortCode;
    mActivelyMaintained = activelyMaintained;
  }

  /**
   * The whole extracted part must equal a short code. Codes differ in length (ASTURIAN is "ast"),
   * so this is a full-string match and not a prefix test; no match, including null, gives UNDEF.
   */
  public static LanguageCode fromCode(final String tag) {
    final String languageCode = LanguageTags.getLanguagePart(tag);
    final Optional<LanguageCode> maybeCode =
        Arrays.stream(values()).filter(lang -> lang.mShortCode.equalsIgnoreCase(languageCode)).findFirst();

    return maybeCode.isPresent() ? maybeCode.get() : UNDEF;
  }

  @Override
  public String getLocalizedName() {
    return mUserFacingName;
  }

  public String getShortCode() {
    return mShortCode;
  }
}
