package seo.spider.config.custom.search;

import com.github.jsonldjava.shaded.com.google.common.base.Supplier;

import java.io.Serializable;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import seo.spider.config.ContentConfig;
import seo.spider.config.CrawlerMode;
import seo.spider.config.ExtractionConfigStatus;
import seo.spider.util.ContentAreaExtractor;

import uk.co.mivotor.seospider.xpath.XPathUtils;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.string.SfToStringBuilder;

/**
 * Holds all of the settings for a single custom search.
 *
 */
public class CustomSearchInfo implements Serializable {
	/**
	 * Version ID for serialisation.
	 */
	private static final long serialVersionUID = 1L;

	/** A short, descriptive name for this search. */
	private String mName;
	/** How data is collected. */
	private SearchMode mMode;
	/** How input is interpreted. */
	private SearchDataType mDataType;
	/** The search input. */
	private String mQuery;
	/** Flag indicating if input from {@link #mQuery} is to be matched case sensitively. */
	private boolean mCaseSensitiveTextSearch;
	/** Where to apply the search */
	private SearchScope mScope;
	/** XPath expression selecting the content to search when the scope is {@link SearchScope#XPATH}. */
	private String mXPath;

	/**
	 * Creates default search for SEO Spider.
	 *
	 * @param aSearchNumber the number associated with the search, to form a unique name
	 */
	CustomSearchInfo(int aSearchNumber) {
		mName = UiStrings.getConfigurationCustomSearch(aSearchNumber);
		mMode = SearchMode.CONTAINS;
		mDataType = SearchDataType.TEXT;
		setQuery("");
		mCaseSensitiveTextSearch = false;
		mScope = SearchScope.HTML;
		mXPath = "";
	}

	/**
	 * Deep copies the provided object.
	 *
	 * @param aInfo object to copy
	 */
	public CustomSearchInfo(CustomSearchInfo aInfo) {
		mName = aInfo.mName;
		mMode = aInfo.getMode();
		mDataType = aInfo.getDataType();
		setQuery(aInfo.getQuery());
		mCaseSensitiveTextSearch = aInfo.isCaseSensitiveTextSearch();
		mScope = aInfo.getScope();
		mXPath = aInfo.getXPath();
	}

	/**
	 * Determines if this search has a query assigned to it.
	 *
	 * @return {@code true} this search has a query, {@code false} otherwise.
	 */
	public boolean hasQuery() {
		return !mQuery.isEmpty();
	}

	/**
	 * Returns the custom search's configured name.
	 *
	 * @return name of the custom search.
	 */
	public String getName() {
		return mName;
	}

	/**
	 * Sets the name for this custom search.
	 *
	 * @param aName a short, descriptive name for this search
	 */
	public void setName(String aName) {
		mName = aName;
	}

	/**
	 * Returns the custom search's configured mode.
	 *
	 * @return mode of the custom search.
	 */
	public SearchMode getMode() {
		return mMode;
	}

	/**
	 * Sets the mode for this custom search.
	 *
	 * @param aMode a representative mode for the search
	 */
	public void setMode(SearchMode aMode) {
		mMode = aMode;
	}

	/**
	 * Returns which data type custom search's input is interpreted as.
	 *
	 * @return data type of the custom search.
	 */
	public SearchDataType getDataType() {
		return mDataType;
	}

	/**
	 * Sets the type of data to interpret query input as.
	 *
	 * @param aDataType how to interpret input in {@link #mQuery}
	 */
	public void setDataType(SearchDataType aDataType) {
		mDataType = aDataType;
	}

	/**
	 * Returns custom search's raw input value.
	 *
	 * @return search input
	 */
	public String getQuery() {
		return mQuery;
	}

	/**
	 * Sets the assigned search input.
	 *
	 * @param aQuery search input to assign
	 */
	public void setQuery(String aQuery) {
		mQuery = aQuery;
	}

	/**
	 * Returns the current case sensitivity for input searches in the custom search.
	 *
	 * @return {@code true} input is to be searched for exact matches.
	 */
	public boolean isCaseSensitiveTextSearch() {
		return mCaseSensitiveTextSearch;
	}

	/**
	 * Sets the assigned case sensitivity of input searches.
	 *
	 * @param aCaseSensitiveTextSearch {@code true} if assigned input should only be matched exactly
	 */
	public void setCaseSensitiveTextSearch(boolean aCaseSensitiveTextSearch) {
		mCaseSensitiveTextSearch = aCaseSensitiveTextSearch;
	}

	/**
	 * Returns the applied search scope.
	 *
	 * @return search scope
	 */
	public SearchScope getScope() {
		return mScope;
	}

	/**
	 * Sets the assigned search scope to apply to content before searching for assigned input.
	 *
	 * @param aScope the location to search for input within
	 */
	public void setScope(SearchScope aScope) {
		mScope = aScope;
	}

	/**
	 * Returns the raw XPath expression applied to content before searching for assigned input.
	 *
	 * @return XPath expression
	 */
	public String getXPath() {
		return mXPath;
	}

	/**
	 * Sets the assigned XPath expression to apply to content before searching for assigned input.
	 *
	 * @param aXPath the location to search for input within
	 */
	public void setXPath(String aXPath) {
		mXPath = aXPath;
	}

	/**
	 * Counts occurrences of this search in given content.
	 *
	 * @param aHtml  HTML content of a page
	 * @param aCrawlerModeSupplier provides the content area configuration
	 * @return number of search matches
	 */
	public int countMatches(String aHtml, Supplier<ContentConfig> aCrawlerModeSupplier) {
		// short-circuit when there is nothing to search for
		if (!hasQuery()) {
			return 0;
		}

		// count matches
		String content = mScope.getHtmlProcessor().apply(aHtml);
		String contentInScope = applyScope(content, aCrawlerModeSupplier);
		int n = mDataType.getCustomSearcher().countMatches(contentInScope, mQuery, mCaseSensitiveTextSearch);

		// search mode interpretation: does not contain -> 0 or 1, depending on actual count
		if (mMode == SearchMode.DOES_NOT_CONTAIN) {
			n = n > 0 ? 0 : 1;
		}

		return n;
	}

	/**
	 * Validates search data.
	 *
	 * @return object indicating validation result
	 */
	public ExtractionConfigStatus validateSearch() {
		ExtractionConfigStatus status = ExtractionConfigStatus.createValid();

		if (mDataType == SearchDataType.REGEX) {
			status = validateRegex();
		}

		if (status.isValid() && mScope == SearchScope.XPATH) {
			status = validateXPath();
		}

		return status;
	}

	/**
	 * Validates the search input as a regex.
	 *
	 * @return a valid status if the input is a non-empty valid regex, an invalid status with an error message otherwise
	 */
	public ExtractionConfigStatus validateRegex() {
		ExtractionConfigStatus status = ExtractionConfigStatus.createValid();
		if (mQuery.isEmpty()) {
			String err = String.format("%s: %s",
					UiStrings.getConfigurationCustomSearchSearchForRegexError(),
					UiStrings.getConfigurationCustomSearchSearchForRegexErrorEmpty());
			status = ExtractionConfigStatus.createInvalid(err);
		}

		try {
			Pattern.compile(mQuery, Pattern.DOTALL);

		} catch (PatternSyntaxException lPatternSyntaxException) {
			String err = String.format("%s: %s",
					UiStrings.getConfigurationCustomSearchSearchForRegexError(),
					lPatternSyntaxException.getLocalizedMessage());
			status = ExtractionConfigStatus.createInvalid(err);
		}

		return status;
	}

	/**
	 * Validates the assigned XPath expression.
	 *
	 * @return a valid status if the XPath expression compiles, an invalid status with an error message otherwise
	 */
	public ExtractionConfigStatus validateXPath() {
		ExtractionConfigStatus status = ExtractionConfigStatus.createValid();
		try {
			XPathFactory factory = XPathFactory.newInstance();
			XPath xPath = factory.newXPath();
			xPath.compile(mXPath);

		} catch (XPathExpressionException ex) {
			String err = String.format("%s: %s",
					UiStrings.getConfigurationCustomSearchSearchInXPathError(),
					ex.getCause().getLocalizedMessage());
			status = ExtractionConfigStatus.createInvalid(err);
		}

		return status;
	}

	/**
	 * Compares this object to another for equality.
	 *
	 * @param aObj object to compare the current instance to
	 * @return {@code true} if specified object is the same as this object, {@code false} otherwise
	 * @see java.lang.Object#equals(Object)
	 */
	@Override
	public boolean equals(Object aObj) {
		if (this == aObj) {
			return true;
		}
		if (aObj == null || getClass() != aObj.getClass()) {
			return false;
		}
		CustomSearchInfo that = (CustomSearchInfo) aObj;
		return new EqualsBuilder()
				.append(mCaseSensitiveTextSearch, that.mCaseSensitiveTextSearch)
				.append(mName, that.mName)
				.append(mMode, that.mMode)
				.append(mDataType, that.mDataType)
				.append(mQuery, that.mQuery)
				.append(mScope, that.mScope)
				.append(mXPath, that.mXPath)
				.isEquals();
	}

	/**
	 * Returns a hashcode for this object.
	 *
	 * @return a hash code value for this object
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		return new HashCodeBuilder(17, 37)
				.append(mName)
				.append(mMode)
				.append(mDataType)
				.append(mQuery)
				.append(mCaseSensitiveTextSearch)
				.append(mScope)
				.append(mXPath)
				.toHashCode();
	}

	/**
	 * Returns a string representation of this object.
	 *
	 * @return a string representation of this object
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return new SfToStringBuilder("CustomSearchInfo", this)
				.append("mName", mName)
				.append("mMode", mMode)
				.append("mDataType", mDataType)
				.append("mQuery", mQuery)
				.append("mCaseSensitiveTextSearch", mCaseSensitiveTextSearch)
				.append("mScope", mScope)
				.append("mXPath", mXPath)
				.toString();
	}


	// helpers

	private String applyScope(String html, Supplier<ContentConfig> aContentConfigSupplier) {
		String result = html;

		if (mScope == SearchScope.XPATH) {
			result = evaluateXPath(mXPath, html);
		} else if (mScope == SearchScope.CONTENT_AREA) {
			ContentConfig config = aContentConfigSupplier.get();
			result = ContentAreaExtractor.getVisibleText(html, CrawlerMode.STANDARD, config).orElse("");
		}

		return result;
	}

	private static String evaluateXPath(String xpath, String html) {
		return String.join("", XPathUtils.evaluateXPath(xpath, html));
	}

}
