/*
 * Enumerates the countries that can be paired with a language, each with a display name and a
 * short code. The display name is what getLocalizedName returns, and the short code is used both
 * for lookup and for building locale tags. fromShortCode turns text into a constant by matching
 * case-insensitively and falls back to UNDEF. LanguageCapability uses these constants for each
 * language's default country and its allowed countries, and it builds "language-country" tags from
 * getShortCode.
 */
package uk.co.mivotor.seospider.languagetool;

import java.util.Arrays;
import java.util.Optional;

import uk.co.mivotor.utils.utils.Translatable;

public enum CountryCode implements Translatable {
  AF("Afghanistan", "AF"),
  AO("Angola", "AO"),
  AR("Argentina", "AR"),
  AT("Austria", "AT"),
  AU("Australia", "AU"),
  BE("Belgium", "BE"),
  BO("Bolivia", "BO"),
  BR("Brazil", "BR"),
  BY("Belarus", "BY"),
  CA("Canada", "CA"),
  CD("Congo", "CD"),
  CH("Switzerland", "CH"),
  CI("Côte d'Ivoire", "CI"),
  CL("Chile", "CL"),
  CM("Cameroon", "CM"),
  CN("China", "CN"),
  CR("Costa Rica", "CR"),
  CU("Cuba", "CU"),
  CV("Cape Verde", "CV"),
  DE("Germany", "DE"),
  DK("Denmark", "DK"),
  DO("Dominican Republic", "DO"),
  DZ("Algeria", "DZ"),
  EC("Ecuador", "EC"),
  ES("Spain", "ES"),
  FI("Finland", "FI"),
  FR("France", "FR"),
  GB("United Kingdom", "GB"),
  GR("Greece", "GR"),
  GT("Guatemala", "GT"),
  GW("Guinea-Bissau", "GW"),
  HN("Honduras", "HN"),
  HT("Haiti", "HT"),
  IN("India", "IN"),
  IR("Iran", "IR"),
  IT("Italy", "IT"),
  JP("Japan", "JP"),
  KH("Cambodia", "KH"),
  LI("Liechtenstein", "LI"),
  LU("Luxembourg", "LU"),
  MA("Morocco", "MA"),
  MC("Monaco", "MC"),
  ML("Mali", "ML"),
  MO("Macao", "MO"),
  MX("Mexico", "MX"),
  MZ("Mozambique", "MZ"),
  NI("Nicaragua", "NI"),
  NL("Netherlands", "NL"),
  NZ("New Zealand", "NZ"),
  PA("Panama", "PA"),
  PE("Peru", "PE"),
  PH("Philippines", "PH"),
  PL("Poland", "PL"),
  PR("Puerto Rico", "PR"),
  PT("Portugal", "PT"),
  PY("Paraguay", "PY"),
  RE("Réunion", "RE"),
  RO("Romania", "RO"),
  RU("Russia", "RU"),
  SE("Sweden", "SE"),
  SI("Slovenia", "SI"),
  SK("Slovakia", "SK"),
  SN("Senegal", "SN"),
  ST("Sao Tome and Principe", "ST"),
  SV("El Salvador", "SV"),
  TL("Timor-Leste", "TL"),
  UA("Ukraine", "UA"),
  US("USA", "US"),
  UY("Uruguay", "UY"),
  VE("Venezuela", "VE"),
  ZA("South Africa", "ZA"),
  /**
   * UNDEF is the fallback for any unknown code, and LanguageCapability.UNDEF uses it. Its own
   * short code is the text "UNDEF", so looking that text up also returns this constant.
   */
  UNDEF("UNDEF", "UNDEF");

  private final String mUserFacingName;
  private final String mShortCode;

  CountryCode(final String userFacingName, final String shortCode) {
    mUserFacingName = userFacingName;
    mShortCode = shortCode;
  }

  /**
   * Scans values() in declaration order and returns the first constant whose short code matches
   * case-insensitively, so "gb" gives GB. A null or unmatched argument gives UNDEF, because
   * equalsIgnoreCase is false for every constant.
   */
  public static CountryCode fromShortCode(final String shortCode) {
    final Optional<CountryCode> maybeCode =
        Arrays.stream(values()).filter(code -> code.mShortCode.equalsIgnoreCase(shortCode)).findFirst();

    return maybeCode.isPresent() ? maybeCode.get() : UNDEF;
  }

  /**
   * Returns the fixed English name as stored; no translation lookup is made here.
   */
  @Override
  public String getLocalizedName() {
    return mUserFacingName;
  }

  public String getShortCode() {
    return mShortCode;
  }
}
