/*
 * Pairs each side of a crawl comparison, current and previous, with a localised label, a
 * description and the crawl storage type its data is read from; the label serves as the localised
 * name and the constant name as the developer name.
 */
package uk.co.mivotor.ui.crawloverview.spellingandgrammar;

import seo.spider.results.CrawlStorageType;

import uk.co.mivotor.seospider.localisation.Localisation;
import uk.co.mivotor.utils.utils.Translatable;

public enum SpellingAndGrammarDiffType implements Translatable
{
	/**
	 * The label and description are looked up once, when the enum class is initialised, so a later
	 * locale change does not alter them.
	 */
	CURRENT(Localisation.getString("crawldiff.link_details_diff.current"),
	        Localisation.getString("crawldiff.link_details_diff.current.description"),
	        CrawlStorageType.DIFF_CURRENT),
	PREVIOUS(Localisation.getString("crawldiff.link_details_diff.previous"),
	         Localisation.getString("crawldiff.link_details_diff.previous.description"),
	         CrawlStorageType.DIFF_PREVIOUS);

	/** User facing name */
	private final String mUserFacingName;
	/** Description */
	private final String mDescription;
	/** Storage type to use for this diff type */
	private final CrawlStorageType mStorageType;

	private SpellingAndGrammarDiffType(String userFacingName, String description, CrawlStorageType storageType)
	{
		mUserFacingName = userFacingName;
		mDescription = description;
		mStorageType = storageType;
	}

	public CrawlStorageType getStorageType()
	{
		return mStorageType;
	}

	@Override
	public String getLocalizedName()
	{
		return mUserFacingName;
	}

	@Override
	public String getDevName()
	{
		// The constant name stays the same in every locale, unlike the localised name.
		return name();
	}
}
