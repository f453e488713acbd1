package uk.co.mivotor.seospider.structured.data.validation.validators;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * Accepts a trimmed value that NumberUtils.isCreatable parses as a Java number, such as "12" or
 * "-3.5"; the case flag is unused.
 */
public class NumberRule extends TypeValidator {

  NumberRule() {
    super("Number");
  }

  @Override
  public boolean matches(String value, boolean isCaseSensitive) {
    value = value.trim();
    return NumberUtils.isCreatable(value);
  }
}
