package seo.spider.seoelements;

/**
 * Determines which table cell style is used for positive and negative values.
 */
public enum FilterKeyStatType {

	ISSUE("overview-tablecell-red", "overview-tablecell-green"),
	STAT("overview-tablecell-green", "overview-tablecell-red");

	private final String mPositiveValueId;
	private final String mNegativeValueId;

	FilterKeyStatType(String positiveValueId, String negativeValueId) {
		mPositiveValueId = positiveValueId;
		mNegativeValueId = negativeValueId;
	}

	public String getPositiveValueId() {
		return mPositiveValueId;
	}

	public String getNegativeValueId() {
		return mNegativeValueId;
	}
}
