package uk.co.mivotor.seospider.structured.data.validation.validators;

import org.apache.commons.lang3.StringUtils;

/**
 * Accepts international phone numbers. The first character must be '+' and "(" and ")" must occur
 * equally often. After '+', parentheses, hyphens and spaces are removed, 7 to 15 digits must
 * remain, so "+1 (555) 010-9999" strips to 11 digits and passes. The case flag is unused.
 */
public class PhoneNumberRule extends TypeValidator {

  PhoneNumberRule() {
    super("PhoneNumber");
  }

  @Override
  public boolean matches(String value, boolean isCaseSensitive) {
    boolean verified = false;
    if (hasPlusPrefix(value) && hasBalancedParens(value)) {
      String digits = stripPhoneFormatting(value);
      // isNumeric rejects any dots or letters left after stripping, as in "+1.555.0100".
      verified = StringUtils.isNumeric(digits) && hasValidPhoneLength(digits);
    }
    return verified;
  }

  @Override
  public String getSchemaUrl() {
    return "An internationalized version of a phone number";
  }

  private boolean hasPlusPrefix(String value) {
    return value.substring(0, 1).contains("+");
  }

  private boolean hasBalancedParens(String value) {
    return StringUtils.countMatches(value, "(") == StringUtils.countMatches(value, ")");
  }

  private String stripPhoneFormatting(String value) {
    return value.replace("+", "")
        .replace("(", "")
        .replace(")", "")
        .replace("-", "")
        .replace(" ", "");
  }

  private boolean hasValidPhoneLength(String digits) {
    int length = digits.length();
    return length >= 7 && length <= 15;
  }
}
