/*
 * Accepts a trimmed rating as a percentage from 0 to 100, as any number NumberUtils.isCreatable
 * accepts, or as a fraction whose numerator does not exceed its denominator; caseSensitive is
 * ignored.
 */
package uk.co.mivotor.seospider.structured.data.validation.validators;

import org.apache.commons.lang3.math.NumberUtils;

public class RatingValidator extends TypeValidator {
	RatingValidator() {
		super("RatingType");
	}

	@Override
	public boolean matches(String value, boolean caseSensitive) {
		value = value.trim();
		// Any % sends the value down the percent path only: "85%" passes, "150%" fails, and "%50"
		// fails because only a trailing % is removed.
		return containsPercent(value) ? isPercentInRange(value) : NumberUtils.isCreatable(value) || isFraction(value);
	}

	@Override
	public String getSchemaUrl() {
		return "http://schema.org/Number";
	}

	private String stripPercent(String value) {
		if (value != null) {
			int lastIndex = value.length() - 1;
			if (lastIndex >= 0 && value.charAt(lastIndex) == '%') {
				value = value.substring(0, lastIndex);
			}
		}
		return value;
	}

	private boolean isPercentInRange(String value) {
		boolean result = false;
		value = stripPercent(value);
		if (NumberUtils.isCreatable(value)) {
			double doubleValue = NumberUtils.toDouble(value);
			result = 0 <= doubleValue && doubleValue <= 100;
		}
		return result;
	}

	private boolean isFraction(String value) {
		boolean result = false;
		if (value.contains("/")) {
			// split drops trailing empty strings, so "3/" gives one part and fails; "3/5" passes,
			// while "6/5" and "1/2/3" fail.
			String[] split = value.split("/");
			if(split.length == 2) {
				if(NumberUtils.isCreatable(split[0]) && NumberUtils.isCreatable(split[1])) {
					result = NumberUtils.toDouble(split[0]) <= NumberUtils.toDouble(split[1]);
				}
			}
		}
		return result;
	}

	private boolean containsPercent(String value) {
		return value.contains("%");
	}
}
