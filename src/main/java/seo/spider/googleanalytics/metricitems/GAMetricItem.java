package seo.spider.googleanalytics.metricitems;

import java.io.Serializable;

/**
 * The value of one Google Analytics metric for a page, typed as the metric's column (whole
 * numbers as Integer, rates and averages as Float). It is null until a value is set.
 */
public class GAMetricItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String gaName;
	private final Class<?> valueType;
	private Object item;

	public GAMetricItem(String gaName, Class<?> valueType) {
		this.gaName = gaName;
		this.valueType = valueType;
	}

	public String getGaName() {
		return gaName;
	}

	public Object getItem() {
		return item;
	}

	public Object getValue() {
		return item;
	}

	/** Sets the value from the API's text ("12", "33.3"); empty text means no value. */
	public void setValue(String value) {
		item = parse(value);
	}

	/** Sets the value back from its stored text (see getValueAsString). */
	public void setValueFromString(String value) {
		item = parse(value);
	}

	public String getValueAsString() {
		return item == null ? null : item.toString();
	}

	private Object parse(String value) {
		if (value == null || value.trim().isEmpty()) {
			return null;
		}
		String text = value.trim();
		if (valueType == Integer.class) {
			try {
				return Integer.valueOf(text);
			} catch (NumberFormatException e) {
				return (int) Math.round(Double.parseDouble(text));
			}
		}
		if (valueType == Float.class) {
			return Float.valueOf(text);
		}
		if (valueType == Double.class) {
			return Double.valueOf(text);
		}
		return text;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof GAMetricItem)) {
			return false;
		}
		GAMetricItem other = (GAMetricItem) o;
		return gaName.equals(other.gaName) && java.util.Objects.equals(item, other.item);
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hash(gaName, item);
	}

	@Override
	public String toString() {
		return gaName + "=" + item;
	}
}
