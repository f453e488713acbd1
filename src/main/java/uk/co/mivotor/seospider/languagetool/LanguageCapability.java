/*
 * Lists the languages that can be checked and the countries each may be paired with, linking
 * LanguageCode to CountryCode. Each constant holds a default country, which alone forms its locale
 * tag, and a list of allowed countries, which decides the options offered. A language with several
 * countries produces one option per country, and any other language produces a single option. A
 * LanguageCode with no constant here, such as ESPERANTO, resolves to UNDEF, and UNDEF is left out
 * of getSupported and the options built from it.
 */
package uk.co.mivotor.seospider.languagetool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import uk.co.mivotor.seospider.ui.languagetool.LanguageOption;

public enum LanguageCapability {
  ARABIC(LanguageCode.ARABIC, CountryCode.DZ, List.of(CountryCode.DZ)),
  ASTURIAN(LanguageCode.ASTURIAN, CountryCode.ES, List.of(CountryCode.ES)),
  BELARUSIAN(LanguageCode.BELARUSIAN, CountryCode.BY, List.of(CountryCode.BY)),
  BRETON(LanguageCode.BRETON, CountryCode.FR, List.of(CountryCode.FR)),
  CATALAN(LanguageCode.CATALAN, CountryCode.ES, List.of(CountryCode.ES)),
  CHINESE(LanguageCode.CHINESE, CountryCode.CN, List.of(CountryCode.CN)),
  DANISH(LanguageCode.DANISH, CountryCode.DK, List.of(CountryCode.DK)),
  DUTCH(LanguageCode.DUTCH, CountryCode.NL, List.of(CountryCode.NL)),
  /**
   * English lists six countries with US as the default, so it yields six options, and its locale
   * tag is "en-US".
   */
  ENGLISH(LanguageCode.ENGLISH, CountryCode.US, List.of(CountryCode.AU, CountryCode.CA, CountryCode.GB, CountryCode.NZ, CountryCode.ZA, CountryCode.US)),
  FRENCH(LanguageCode.FRENCH, CountryCode.FR, List.of(CountryCode.FR)),
  GALICIAN(LanguageCode.GALICIAN, CountryCode.ES, List.of(CountryCode.ES)),
  GERMAN(LanguageCode.GERMAN, CountryCode.DE, List.of(CountryCode.AT, CountryCode.DE, CountryCode.CH)),
  GREEK(LanguageCode.GREEK, CountryCode.GR, List.of(CountryCode.GR)),
  ITALIAN(LanguageCode.ITALIAN, CountryCode.IT, List.of(CountryCode.IT)),
  JAPANESE(LanguageCode.JAPANESE, CountryCode.JP, List.of(CountryCode.JP)),
  KHMER(LanguageCode.KHMER, CountryCode.KH, List.of(CountryCode.KH)),
  PERSIAN(LanguageCode.PERSIAN, CountryCode.IR, List.of(CountryCode.IR, CountryCode.AF)),
  POLISH(LanguageCode.POLISH, CountryCode.PL, List.of(CountryCode.PL)),
  PORTUGUESE(LanguageCode.PORTUGUESE, CountryCode.PT, List.of(CountryCode.AO, CountryCode.BR, CountryCode.MZ, CountryCode.PT)),
  ROMANIAN(LanguageCode.ROMANIAN, CountryCode.RO, List.of(CountryCode.RO)),
  RUSSIAN(LanguageCode.RUSSIAN, CountryCode.RU, List.of(CountryCode.RU)),
  SLOVAK(LanguageCode.SLOVAK, CountryCode.SK, List.of(CountryCode.SK)),
  SLOVENIAN(LanguageCode.SLOVENIAN, CountryCode.SI, List.of(CountryCode.SI)),
  SPANISH(LanguageCode.SPANISH, CountryCode.ES, List.of(CountryCode.ES)),
  SWEDISH(LanguageCode.SWEDISH, CountryCode.SE, List.of(CountryCode.SE)),
  TAGALOG(LanguageCode.TAGALOG, CountryCode.PH, List.of(CountryCode.PH)),
  TAMIL(LanguageCode.TAMIL, CountryCode.IN, List.of(CountryCode.IN)),
  UKRANIAN(LanguageCode.UKRANIAN, CountryCode.UA, List.of(CountryCode.UA)),
  UNDEF(LanguageCode.UNDEF, CountryCode.UNDEF, List.of(CountryCode.UNDEF));

  private final LanguageCode mLanguageCode;
  private final CountryCode mDefaultCountryCode;
  /**
   * The lists come from List.of and cannot be changed. Their order is the order in which options
   * are created, before they are sorted.
   */
  private final List<CountryCode> mCountryCodes;

  LanguageCapability(
      final LanguageCode languageCode,
      final CountryCode defaultCountryCode,
      final List<CountryCode> countryCodes) {
    mLanguageCode = languageCode;
    mDefaultCountryCode = defaultCountryCode;
    mCountryCodes = countryCodes;
  }

  /**
   * Compares language codes by identity and returns the first constant that matches. A null
   * argument, or a code with no capability such as ESPERANTO, gives UNDEF.
   */
  static LanguageCapability fromLanguageCode(final LanguageCode code) {
    final Optional<LanguageCapability> maybeLanguage =
        Arrays.stream(values()).filter(language -> language.mLanguageCode == code).findFirst();

    return maybeLanguage.isPresent() ? maybeLanguage.get() : UNDEF;
  }

  public LanguageCode getLanguageCode() {
    return mLanguageCode;
  }

  public List<CountryCode> getCountryCodes() {
    return Collections.unmodifiableList(mCountryCodes);
  }

  /**
   * Uses only the default country, not the allowed list: PORTUGUESE gives "pt-PT" even though
   * Brazil is allowed, and UNDEF gives "UNDEF-UNDEF".
   */
  public String getLocaleTag() {
    return mLanguageCode.getShortCode() + "-" + mDefaultCountryCode.getShortCode();
  }

  /**
   * Keeps declaration order; the only constant removed is UNDEF.
   */
  public static List<LanguageCapability> getSupported() {
    // Return a list of supported languages
    return Arrays.stream(values()).filter(language -> language != UNDEF).collect(Collectors.toList());
  }

  public static List<LanguageOption> getLanguageCountryPairs() {
    final List<LanguageOption> languageCountryPairs = new ArrayList<>();

    for (final LanguageCapability language : getSupported()) {
      final LanguageCode code = language.getLanguageCode();

      // The flag passed to LanguageOption is true only for languages with more than one allowed
      // country, such as ENGLISH, GERMAN, PERSIAN and PORTUGUESE.
      if (language.getCountryCodes().size() > 1) {
        language.getCountryCodes().forEach(country -> languageCountryPairs.add(new LanguageOption(code, country, true)));
      } else {
        // Every other supported constant has exactly one country, so index 0 always exists.
        languageCountryPairs.add(
            new LanguageOption(
                code, language.getCountryCodes().get(0), false));
      }
    }

    // Sorts by LanguageOption.toString with case-sensitive String.compareTo, so the order depends
    // on the text format that class produces.
    Collections.sort(languageCountryPairs, (first, second) -> first.toString().compareTo(second.toString()));
    return languageCountryPairs;
  }
}
