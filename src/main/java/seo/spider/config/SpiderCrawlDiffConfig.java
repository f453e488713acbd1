package seo.spider.config;

import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import lombok.SneakyThrows;

import seo.spider.seoelements.SeoElementFilterKey;

import uk.co.mivotor.utils.string.SfToStringBuilder;
import uk.co.mivotor.utils.utils.ObjectUtils;

/**
 * Encapsulates the configuration for the crawl diff.
 */
public class SpiderCrawlDiffConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The selected SEO element strategies for comparing two crawls. **/
	private Set<SeoElementFilterKey> mParityStrategies = new HashSet<>();

	/** Determines whether non-indexable URLs are excluded from crawl diff. **/
	private boolean mIgnoreNonIndexableUrls = false;

	/** Configures the URL rewriting features **/
	private SpiderURLReWritingConfig mUrlRewritingConfig = new SpiderURLReWritingConfig();

	/** Configuration for the content change parity strategy. **/
	private ContentChangeConfig mContentChangeConfig = new ContentChangeConfig();

	public Set<SeoElementFilterKey> getParityStrategies() {
		return mParityStrategies;
	}

	public boolean getIgnoreNonIndexableUrls() {
		return mIgnoreNonIndexableUrls;
	}

	public void setIgnoreNonIndexableUrls(boolean ignoreNonIndexableUrls) {
		mIgnoreNonIndexableUrls = ignoreNonIndexableUrls;
	}

	public SpiderURLReWritingConfig getUrlRewritingConfig() {
		return mUrlRewritingConfig;
	}

	public ContentChangeConfig getContentChangeConfig() {
		return mContentChangeConfig;
	}

	@Override
	public String toString() {
		return new SfToStringBuilder("SpiderCrawlDiffConfig", this)
				.append("mParityStrategies", mParityStrategies)
				.append("mIgnoreNonIndexableUrls", mIgnoreNonIndexableUrls)
				.append("mUrlRewritingConfig", mUrlRewritingConfig)
				.append("mContentChangeConfig", mContentChangeConfig)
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

		mParityStrategies = ObjectUtils.defaultIfNull(mParityStrategies, HashSet::new);
		mUrlRewritingConfig = ObjectUtils.defaultIfNull(mUrlRewritingConfig, SpiderURLReWritingConfig::new);
		mContentChangeConfig = ObjectUtils.defaultIfNull(mContentChangeConfig, ContentChangeConfig::new);
	}
}
