/*
 * Holds every sub-configuration of a crawl as one serialisable object graph, so the whole set is
 * saved and restored together. A new instance takes its defaults from the field initialisers and
 * from the constructor, which passes its flag on to the crawl config. The getters hand out the
 * held instances themselves, so callers edit this state in place. Restoring goes through
 * readObject, which lets default serialisation fill the fields and then runs a chain of ensure
 * steps. Those steps rebuild sub-configs a stream lacks and convert two legacy settings,
 * accept-language and custom filters, into their successors; each step writes only its own fields,
 * so their relative order does not matter.
 */
package seo.spider.config;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

import seo.spider.config.custom.search.CustomSearchInfo;
import seo.spider.config.custom.search.SearchDataType;
import seo.spider.config.custom.search.SearchMode;
import seo.spider.config.custom.search.SearchScope;
import seo.spider.config.custom.search.SpiderCustomSearchConfig;
import seo.spider.net.HttpHeader;
import seo.spider.sitemap.SiteMapConfig;
import seo.spider.ui.SpiderMode;

import uk.co.mivotor.utils.utils.ObjectUtils;

/**
 * Persistable state data for the SpiderConfig
 */
public class SpiderConfigPersistableState implements Serializable
{
    private static final long serialVersionUID = 1;

    /**
     * The configuration data related to the basic crawl configuration
     */
    private SpiderCrawlConfig mCrawlConfig;

    /**
     * The configuration data related to the exclude manager
     */
    private SpiderConfigExcludeManager mExcludeManger = new SpiderConfigExcludeManager();

    /**
     * The legacy custom filter configuration.
     * Deprecated use getCustomSearchConfig()
     */
    @Deprecated
    private SpiderCustomConfig                  mCustomConfig;
    /**
     * Field initialisers like these run only when an instance is constructed; Java deserialisation
     * of this class skips them, so a field missing from an older stream arrives as null until
     * readObject's ensure steps replace it.
     */
    private SpiderInternalURLConfig             mInteralURLConfig       = new SpiderInternalURLConfig();
    private SpiderUserAgentConfig               mUserAgentConfig        = new SpiderUserAgentConfig();
    private SpiderPerformanceConfig             mPerformanceConfig      = new SpiderPerformanceConfig();
    private SpiderURLReWritingConfig            mUrlReWritingConfig     = new SpiderURLReWritingConfig();
    private SpiderFilterWatermarkConfig         mFilterWaterMarksConfig = new SpiderFilterWatermarkConfig();
    private SpiderCustomExtractionConfig        mCustomExtractionConfig = new SpiderCustomExtractionConfig();
    private SpiderGAConfig                      mGAConfig               = new SpiderGAConfig();
    private SpiderGSCConfig                     mGSCConfig              = new SpiderGSCConfig();

    /**
     * @deprecated use SpiderConfigPersistableState#mCustomHttpHeadersConfig
     */
    @Deprecated
    private AcceptLanguageHeaderConfig          mAcceptLanguageHeaderConfig;

    private CustomRobotsConfig                  mCustomRobotsConfig     = new CustomRobotsConfig();
    private SpiderMajesticConfig                mMajesticConfig         = new SpiderMajesticConfig();
    private SpiderAhrefsConfig                  mAhrefsConfig           = new SpiderAhrefsConfig();
    private SpiderMozscapeConfig                mSpiderMozscapeConfig   = new SpiderMozscapeConfig();
    private CustomHttpHeadersConfig             mCustomHttpHeadersConfig = new CustomHttpHeadersConfig();
    /**
     * The main and image sitemap configs come from different factories, create and createDefault;
     * ensureSitemapConfigs uses the same pairing, so restored state gets the same starting values
     * as new state.
     */
    private SiteMapConfig                       mSitemapConfig          = SiteMapConfig.create();
    private SiteMapConfig                       mImagesSitemapConfig    = SiteMapConfig.createDefault();
    private CrawlAnalysisConfig                 mCrawlAnalysisConfig    = new CrawlAnalysisConfig();
    private SpiderStructuredDataConfig          mSpiderStructuredDataConfig = new SpiderStructuredDataConfig();
    private SpiderPageSpeedConfig               mSpiderPageSpeedConfig  = new SpiderPageSpeedConfig();
    /**
     * SPIDER is the starting mode for new state and also the value ensurePageSpeedAndModeConfigs
     * restores when a stream has no mode.
     */
    private SpiderMode                          mSpiderMode             = SpiderMode.SPIDER;
    /** The title the user gave the crawl when saving it as a new crawl. */
    private String                              mCrawlName;
    private LanguageToolConfig                  mLanguageToolConfig     = new LanguageToolConfig();
    private DuplicateConfig                     mDuplicateConfig        = new DuplicateConfig();
    private ContentConfig                       mContentConfig          = new ContentConfig();

    /**
     * The configuration related to custom link positions.
     */
    private SpiderCustomLinkPositionConfig      mCustomPositionsConfig  = new SpiderCustomLinkPositionConfig();

    /**
     * Successor to the legacy mCustomConfig filters; when a stream holds no value here,
     * ensureLanguageToolAndSearchConfigs builds one and converts any legacy filters into searches.
     */
    private SpiderCustomSearchConfig            mCustomSearchConfig     = new SpiderCustomSearchConfig();

    /**
     * @param useDefaultOptions - passed on to the crawl configuration
     */
    public SpiderConfigPersistableState(boolean useDefaultOptions)
    {
        // Only the crawl config is built here because only it needs the flag; every other member
        // takes its value from its field initialiser.
        mCrawlConfig = new SpiderCrawlConfig(useDefaultOptions);
    }

    /**
     * @return the configuration for the basic crawl
     */
    public SpiderCrawlConfig getCrawlConfig()
    {
        // Like every getter here, this returns the held instance rather than a copy, so changes
        // the caller makes become part of the state that gets serialised.
        return mCrawlConfig;
    }

    /**
     * @return the configuration related to the Exclude manager
     */
    public SpiderConfigExcludeManager getExcludeManager()
    {
        return mExcludeManger;
    }

    /**
     * @return the SpiderInternalURLConfig
     */
    public SpiderInternalURLConfig getInternalUrlConfig()
    {
        return mInteralURLConfig;
    }

    /**
     * @return the SpiderUserAgentConfig
     */
    public SpiderUserAgentConfig getUserAgentConfig()
    {
        return mUserAgentConfig;
    }

    /**
     * @return SpiderPerformanceConfig
     */
    public SpiderPerformanceConfig getPerformanceConfig()
    {
        return mPerformanceConfig;
    }

    /**
     * @return SpiderURLReWritingConfig
     */
    public SpiderURLReWritingConfig getUrlReWritingConfig()
    {
        return mUrlReWritingConfig;
    }

    /**
     * @return SpiderFilterWatermarkConfig
     */
    public SpiderFilterWatermarkConfig getFilterWatermarkConfig()
    {
        return mFilterWaterMarksConfig;
    }

    /**
     * @return SpiderCustomExtractionConfig
     */
    public SpiderCustomExtractionConfig getCustomExtractionConfig()
    {
        return mCustomExtractionConfig;
    }

    /**
     * @return SpiderGAConfig
     */
    public SpiderGAConfig getGAConfig()
    {
        return mGAConfig;
    }

    /**
     * @return SpiderGSCConfig
     */
    public SpiderGSCConfig getGSCConfig()
    {
        return mGSCConfig;
    }

    /**
     * @return CustomRobotsConfig
     */
    public CustomRobotsConfig getCustomRobotsConfig()
    {
        return mCustomRobotsConfig;
    }

    /**
     * @return SpiderMajesticConfig
     */
    public SpiderMajesticConfig getMajesticConfig()
    {
        return mMajesticConfig;
    }

    /**
     * @return SpiderAhrefsConfig
     */
    public SpiderAhrefsConfig getAhrefsConfig()
    {
        return mAhrefsConfig;
    }

    /**
     * @return SpiderMozscapeConfig
     */
    public SpiderMozscapeConfig getMozscapeConfig()
    {
        return mSpiderMozscapeConfig;
    }

    /**
     * @return CustomHttpHeadersConfig
     */
    public CustomHttpHeadersConfig getCustomHttpHeadersConfig() {
        return mCustomHttpHeadersConfig;
    }

    /**
     * @return SiteMapConfig
     */
    public SiteMapConfig getSitemapConfig() {
        return mSitemapConfig;
    }

    /**
     * @return SiteMapConfig for images sitemap
     */
    public SiteMapConfig getImagesSitemapConfig() {
        return mImagesSitemapConfig;
    }

    /**
     * @return CrawlAnalysisConfig
     */
    public CrawlAnalysisConfig getCrawlAnalysisConfig() {
        return mCrawlAnalysisConfig;
    }

    /**
     * @return SpiderStructuredDataConfig
     */
    public SpiderStructuredDataConfig getStructuredDataConfig() {
        return mSpiderStructuredDataConfig;
    }

    /**
     * @return SpiderPageSpeedConfig
     */
    public SpiderPageSpeedConfig getPageSpeedConfig() {
        return mSpiderPageSpeedConfig;
    }

    /**
     * @param mode the spider mode
     */
    public void setSpiderMode(SpiderMode mode) {
        // Any value is accepted, including null; a null mode is replaced with SPIDER only when the
        // state is next deserialised.
        mSpiderMode = mode;
    }

    /**
     * @return SpiderMode
     */
    public SpiderMode getSpiderMode(){
        return mSpiderMode;
    }

    public void setCrawlName(String crawlName) {
        mCrawlName = crawlName;
    }

    /**
     * @return LanguageToolConfig
     */
    public LanguageToolConfig getLanguageToolConfig(){
        return mLanguageToolConfig;
    }

    /**
     * @return DuplicateConfig
     */
    public DuplicateConfig getDuplicateConfig(){
        return mDuplicateConfig;
    }

    /**
     * @return ContentConfig
     */
    public ContentConfig getContentConfig() {
        return mContentConfig;
    }

    /**
     * @return SpiderCustomLinkPositionConfig instance
     */
    public SpiderCustomLinkPositionConfig getCustomLinkPositionConfig() {
        return mCustomPositionsConfig;
    }

    /**
     * @return SpiderCustomSearchConfig instance
     */
    public SpiderCustomSearchConfig getCustomSearchConfig() {
        return mCustomSearchConfig;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        // Produces one labelled line per sub-config, each rendered by that member's own toString
        // and ended with the platform line separator; the two deprecated legacy fields are left
        // out.
        final String NEW_LINE = System.getProperty("line.separator");

        StringBuilder retValue = new StringBuilder();

        retValue.append("SpiderConfigPersistableState [")      .append(NEW_LINE)
                .append("CrawlConfig="           ) .append(mCrawlConfig)            .append(NEW_LINE)
                .append("mExcludeManger="        ) .append(mExcludeManger)           .append(NEW_LINE)
                .append("mInternalURLConfig= "   ) .append(mInteralURLConfig)      .append(NEW_LINE)
                .append("mUserAgentConfig="      ) .append(mUserAgentConfig)        .append(NEW_LINE)
                .append("mPerformanceConfig= "   ) .append(mPerformanceConfig)      .append(NEW_LINE)
                .append("mUrlReWritingConfig= "  ) .append(mUrlReWritingConfig)     .append(NEW_LINE)
                .append("mFilterWaterMarksConfig= "     ) .append(mFilterWaterMarksConfig) .append(NEW_LINE)
                .append("mCustomExtractionConfig= " ) .append(mCustomExtractionConfig).append(NEW_LINE)
                .append("mGAConfig= "            ) .append(mGAConfig)               .append(NEW_LINE)
                .append("mGSCConfig= "           ) .append(mGSCConfig)              .append(NEW_LINE)
                .append("mCustomRobotsConfig=")    .append(mCustomRobotsConfig)       .append(NEW_LINE)
                .append("mMajesticConfig=")        .append(mMajesticConfig)           .append(NEW_LINE)
                .append("mAhrefsConfig=")          .append(mAhrefsConfig)             .append(NEW_LINE)
                .append("mSpiderMozscapeConfig=")  .append(mSpiderMozscapeConfig)    .append(NEW_LINE)
                .append("mCustomHttpHeadersConfig=").append(mCustomHttpHeadersConfig).append(NEW_LINE)
                .append("mSitemapConfig=")         .append(mSitemapConfig)            .append(NEW_LINE)
                .append("mImagesSitemapConfig=")   .append(mImagesSitemapConfig)      .append(NEW_LINE)
                .append("mCrawlAnalysisConfig=")   .append(mCrawlAnalysisConfig)      .append(NEW_LINE)
                .append("mSpiderStructuredDataConfig=").append(mSpiderStructuredDataConfig).append(NEW_LINE)
                .append("mSpiderPageSpeedConfig=").append(mSpiderPageSpeedConfig)    .append(NEW_LINE)
                .append("mSpiderMode=")            .append(mSpiderMode)               .append(NEW_LINE)
                .append("mLanguageToolConfig=")    .append(mLanguageToolConfig)       .append(NEW_LINE)
                .append("mDuplicateConfig=")       .append(mDuplicateConfig)          .append(NEW_LINE)
                .append("mContentConfig=")         .append(mContentConfig)            .append(NEW_LINE)
                .append("mCustomPositionsConfig")  .append(mCustomPositionsConfig)    .append(NEW_LINE)
                .append("mCustomSearchConfig")     .append(mCustomSearchConfig)       .append(NEW_LINE)
                .append("]");

        return retValue.toString();
     }

    /**
     * Ensure we have the correct object model.
     * it is necessary to ensure a valid object graph if new functionalities have been added or change the main object itself.
     *
     * @param ois - The custom reader
     * @throws IOException - On I/O Error
     * @throws ClassNotFoundException - if a class of a serialized object cannot be found
     */
    private void readObject(ObjectInputStream ois)
            throws IOException, ClassNotFoundException
    {
        // Must run first: it fills every field present in the stream, and the ensure calls below
        // can only tell which members were missing after that has happened.
        ois.defaultReadObject();

        // Each call below covers its own group of fields. A newly added member needs a matching
        // null check here, or state saved before that member existed will load with it null.
        ensureInternalUrlAndUserAgentConfigs();
        ensurePerformanceConfig();
        ensureUrlReWritingConfig();
        ensureFilterAndExtractionConfigs();
        ensureGaAndGscConfigs();
        ensureCustomRobotsConfig();
        ensureMajesticAhrefsMozscapeConfigs();
        ensureCustomHttpHeadersConfig();
        ensureSitemapConfigs();
        ensureStructuredDataConfig();
        ensurePageSpeedAndModeConfigs();
        ensureLanguageToolAndSearchConfigs();
    }

    private void ensureInternalUrlAndUserAgentConfigs()
    {
        // Both fields fall back to newly constructed defaults when the stream lacks them, which
        // are the same objects a new state starts with.
        mInteralURLConfig = ObjectUtils.defaultIfNull(mInteralURLConfig, SpiderInternalURLConfig::new);
        mUserAgentConfig  = ObjectUtils.defaultIfNull(mUserAgentConfig,  SpiderUserAgentConfig::new);
    }

    private void ensurePerformanceConfig()
    {
        mPerformanceConfig = ObjectUtils.defaultIfNull(mPerformanceConfig, SpiderPerformanceConfig::new);
    }

    private void ensureUrlReWritingConfig()
    {
        mUrlReWritingConfig = ObjectUtils.defaultIfNull(mUrlReWritingConfig, SpiderURLReWritingConfig::new);
    }

    private void ensureFilterAndExtractionConfigs()
    {
        mFilterWaterMarksConfig = ObjectUtils.defaultIfNull(mFilterWaterMarksConfig, SpiderFilterWatermarkConfig::new);
        mCustomExtractionConfig = ObjectUtils.defaultIfNull(mCustomExtractionConfig, SpiderCustomExtractionConfig::new);
    }

    private void ensureGaAndGscConfigs()
    {
        mGAConfig  = ObjectUtils.defaultIfNull(mGAConfig,  SpiderGAConfig::new);
        mGSCConfig = ObjectUtils.defaultIfNull(mGSCConfig, SpiderGSCConfig::new);
    }

    private void ensureCustomRobotsConfig()
    {
        mCustomRobotsConfig = ObjectUtils.defaultIfNull(mCustomRobotsConfig, CustomRobotsConfig::new);
    }

    private void ensureMajesticAhrefsMozscapeConfigs()
    {
        mMajesticConfig       = ObjectUtils.defaultIfNull(mMajesticConfig,       SpiderMajesticConfig::new);
        mAhrefsConfig         = ObjectUtils.defaultIfNull(mAhrefsConfig,         SpiderAhrefsConfig::new);
        mSpiderMozscapeConfig = ObjectUtils.defaultIfNull(mSpiderMozscapeConfig, SpiderMozscapeConfig::new);
    }

    private void ensureCustomHttpHeadersConfig()
    {
        // The legacy accept-language setting is considered only when the stream has no custom
        // headers config, which marks data saved before custom headers existed; if headers were
        // stored, the legacy field is left as it was read.
        if (mCustomHttpHeadersConfig == null) {
            mCustomHttpHeadersConfig = new CustomHttpHeadersConfig();
            // An enabled legacy setting becomes one Accept-Language header carrying its stored
            // value, and the legacy object is then dropped so the next save holds only the
            // successor. A disabled setting adds no header and is not cleared.
            if (mAcceptLanguageHeaderConfig != null && mAcceptLanguageHeaderConfig.isEnabled()) {
                final String headerName  = "Accept-Language";
                final String headerValue = mAcceptLanguageHeaderConfig.getAcceptLanguageHeaderValue();
                mCustomHttpHeadersConfig.getHttpHeaders().add(new HttpHeader(headerName, headerValue));

                // We want to remove AcceptLanguageHeaderConfig after converting it into CustomHttpHeadersConfig.
                mAcceptLanguageHeaderConfig = null;
            }
        }
    }

    private void ensureSitemapConfigs()
    {
         // Uses the same two factories as the field initialisers, so the restored main sitemap and
         // image sitemap get the same distinct defaults a new state would have.
         mSitemapConfig       = ObjectUtils.defaultIfNull(mSitemapConfig,       SiteMapConfig::create);
         mImagesSitemapConfig = ObjectUtils.defaultIfNull(mImagesSitemapConfig, SiteMapConfig::createDefault);
         mCrawlAnalysisConfig = ObjectUtils.defaultIfNull(mCrawlAnalysisConfig, CrawlAnalysisConfig::new);
    }

    private void ensureStructuredDataConfig()
    {
        mSpiderStructuredDataConfig = ObjectUtils.defaultIfNull(mSpiderStructuredDataConfig, SpiderStructuredDataConfig::new);
    }

    private void ensurePageSpeedAndModeConfigs()
    {
        mSpiderPageSpeedConfig = ObjectUtils.defaultIfNull(mSpiderPageSpeedConfig, SpiderPageSpeedConfig::new);
        // A missing mode falls back to SPIDER, matching the field initialiser.
        mSpiderMode            = ObjectUtils.defaultIfNull(mSpiderMode, () -> SpiderMode.SPIDER);
    }

    private void ensureLanguageToolAndSearchConfigs()
    {
        // The language tool, duplicate, content and link position configs get plain defaults; only
        // the custom search config below needs conversion logic.
        mLanguageToolConfig = ObjectUtils.defaultIfNull(mLanguageToolConfig, LanguageToolConfig::new);
        mDuplicateConfig    = ObjectUtils.defaultIfNull(mDuplicateConfig,    DuplicateConfig::new);
        mContentConfig      = ObjectUtils.defaultIfNull(mContentConfig,      ContentConfig::new);
        // SpiderCustomLinkPositionConfig::new reaches the package-private constructor, so state
        // saved before link positions existed loads with the six standard definitions that
        // constructor seeds.
        mCustomPositionsConfig  = ObjectUtils.defaultIfNull(mCustomPositionsConfig,  SpiderCustomLinkPositionConfig::new);

        // Transform the Filters to Custom Searches
        if ( mCustomSearchConfig == null) {
            // Conversion runs only when the stream has no custom search config; a stream that
            // already stores one keeps it, and any legacy filters stay as read.
            mCustomSearchConfig = new SpiderCustomSearchConfig();
            // With no legacy config, or one with an empty filter list, the result is just the new
            // config and mCustomConfig is left as read.
            if ( mCustomConfig != null && mCustomConfig.hasFilters()) {
                for(int i = 0; i < mCustomConfig.getFilterCount(); ++i) {
                    SpiderCustomFilter filter = mCustomConfig.getFilter(i);
                    // After each addSearch the loop reads back search i, so it relies on the new
                    // config holding exactly the searches added by this loop, one per legacy
                    // filter and in the same order.
                    mCustomSearchConfig.addSearch();
                    CustomSearchInfo info = mCustomSearchConfig.getSearch(i);
                    // Only CONTAINS keeps its sense; any other legacy mode, including a null one,
                    // becomes DOES_NOT_CONTAIN.
                    info.setMode(filter.getSearchMode() == SpiderCustomFilter$CustomSearchMode.CONTAINS ? SearchMode.CONTAINS : SearchMode.DOES_NOT_CONTAIN);
                    // Every converted filter is stored with the REGEX data type and HTML scope,
                    // and takes the legacy text unchanged as its query.
                    info.setDataType(SearchDataType.REGEX);
                    info.setQuery(filter.getText());
                    info.setScope(SearchScope.HTML);
                    // The name is the mode's localized name, a space, then the query in single
                    // quotes; a CONTAINS filter with the text shop is named with CONTAINS's
                    // localized name followed by 'shop'.
                    info.setName(String.format("%s '%s'", info.getMode().getLocalizedName(), info.getQuery()));
                }

                // mCustomSearchConfig is the successor
                mCustomConfig = null;
            }
        }
    }
}
