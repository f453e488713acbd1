package uk.co.mivotor.seospider.structured.data.validation.validators;

import java.util.Locale;

import org.apache.commons.lang.LocaleUtils;

/**
 * Accepts a value when its language tag parses to a Locale the Java runtime lists as available.
 * The case flag is ignored, and forLanguageTag normalises case.
 */
public class LanguageRule extends TypeValidator {

  LanguageRule() {
    super("Language");
  }

  @Override
  public boolean matches(String value, boolean isCaseSensitive) {
    Locale parsed = Locale.forLanguageTag(value);
    return LocaleUtils.isAvailableLocale(parsed);
  }

  @Override
  public String getSchemaUrl() {
    return "BCP-47 language code";
  }
}
