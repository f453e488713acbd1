package seo.spider.config;

import java.io.ObjectInputStream;
import java.io.Serializable;

import lombok.SneakyThrows;

import uk.co.mivotor.utils.string.SfToStringBuilder;
import uk.co.mivotor.utils.utils.ObjectUtils;

/**
 * Encapsulates the configuration for the content change strategy of crawl diff
 * that uses the similarity threshold and the HTML element lists for matching.
 */
public class ContentChangeConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	private int mSimilarityThreshold = 90;

	private HtmlElementListsConfig mHtmlElementListsConfig = new HtmlElementListsConfig();

	public int getSimilarityThreshold() {
		return mSimilarityThreshold;
	}

	public void setSimilarityThreshold(int similarityThreshold) {
		mSimilarityThreshold = similarityThreshold;
	}

	public HtmlElementListsConfig getHtmlElementListsConfig() {
		return mHtmlElementListsConfig;
	}

	@Override
	public String toString() {
		return new SfToStringBuilder("ContentChangeParityConfig", this)
				.append("mSimilarityThreshold", mSimilarityThreshold)
				.append("mHtmlElementListsConfig", mHtmlElementListsConfig)
				.toString();
	}

	/**
	 * Replaces {@code null} values after deserialization.
	 *
	 * @param in The input stream
	 */
	@SneakyThrows
	private void readObject(ObjectInputStream in) {
		in.defaultReadObject();
		mHtmlElementListsConfig = ObjectUtils.defaultIfNull(mHtmlElementListsConfig, HtmlElementListsConfig::new);
	}

}
