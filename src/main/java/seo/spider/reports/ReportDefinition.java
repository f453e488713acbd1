/*
 * Describes which report to run: its type, an optional filter value and key, and an optional
 * prefix, and derives the title and display name from them. The shorter constructors fill the gaps
 * with an empty value or prefix and SeoElementFilterKey.UNKNOWN.
 */
package seo.spider.reports;

import seo.spider.seoelements.SeoElementFilterKey;
import uk.co.mivotor.seospider.messages.UiStrings;

public class ReportDefinition
{
	private final ReportType type;
	private final String prefix;
	private final String value;
	private final SeoElementFilterKey key;

	public ReportDefinition(final ReportType type, final String prefix) {
		this(type, "", SeoElementFilterKey.UNKNOWN, prefix);
	}

	public ReportDefinition(final ReportType type) {
		this(type, "", SeoElementFilterKey.UNKNOWN, "");
	}

	public ReportDefinition(final ReportType type, final String value, final SeoElementFilterKey key) {
		this(type, value, key, "");
	}

	private ReportDefinition(final ReportType type, final String value, final SeoElementFilterKey key, final String prefix) {
		this.type = type;
		this.value = value;
		this.key = key;
		this.prefix = prefix;
	}

	public ReportType getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

	public SeoElementFilterKey getKey() {
		return key;
	}

	/**
	 * The report's title.
	 *
	 * @return the title
	 */
	public String getTitle() {
		String seoElementNameTitle = "";
		// For these two types the title is the filter key's localised name plus the inlinks label;
		// every other type uses its fixed title.
		if (type == ReportType.SEO_ELEMENT_FILTER_INLINKS || type == ReportType.XML_SITEMAPS)
			seoElementNameTitle = getKey().getLocalisedName() + " " + UiStrings.getLabelInlinks();
		else
			seoElementNameTitle = type.getTitle();
		return seoElementNameTitle;

	}

    /**
     * The report's display name: the title, prefixed when a prefix is set.
     *
     * @return the display name
     */
    public String getDisplayName() {
        // With prefix "p" and title "T" this gives "p_T"; an empty prefix returns the title
        // unchanged.
        if (!prefix.isEmpty()) {
            return prefix + "_" + getTitle();
        }
        return getTitle();
    }
}
