/*
 * Holds all the data gathered for one crawled URL in memory: the URL strings, HTTP response
 * details, page and rendered content kept compressed, on-page elements such as titles, headings
 * and meta tags, and a LinkEntries collection of typed outbound links. Crawl code fills it through
 * the add and set methods. Many of these cap list sizes and truncate strings before storing, and
 * anything over a cap is logged at debug level and dropped. Reads go through the UrlRecord
 * overrides, which turn lists and maps that were never created into empty values. Serialisation is
 * handed to LoadResultSerialiser, and transformStrings passes the stored strings through a
 * StorageContext.
 */
package uk.co.mivotor.seospider.data;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderConfig;
import seo.spider.results.LinkEntries;
import seo.spider.results.OutboundLinkCounts;
import seo.spider.results.ResultsContext;
import uk.co.mivotor.seospider.data.cookies.CookieCollection;
import uk.co.mivotor.seospider.data.forms.HtmlFormCollection;
import uk.co.mivotor.seospider.data.headers.HttpHeaderCollection;
import uk.co.mivotor.seospider.db.StringTruncator;
import uk.co.mivotor.seospider.network.httpclient.HttpVersion;
import uk.co.mivotor.seospider.storage.StorageContext;
import uk.co.mivotor.seospider.structured.data.raw.RawStructuredData;
import uk.co.mivotor.seospider.structured.data.rdf.RdfStructuredDataUtils;
import uk.co.mivotor.utils.string.SfStringUtils;
import uk.co.mivotor.utils.urlutil.DisplayURL;
import uk.co.mivotor.utils.utils.StreamUtils;

/**
 * A URL record which is in memory
 */
public class MemorySpiderUrl extends UrlRecord
{
	/**
	 * Every use of this logger in the class is a debug message built by a supplier lambda, so the
	 * message text is only built when debug logging is on.
	 */
	private static final Logger logger = LogManager.getLogger(MemorySpiderUrl.class.getName());

	/**
	 * Both URL strings are fixed in the constructor, each limited to 2000 by StringTruncator.
	 * reset does not touch them, and only transformStrings replaces them later.
	 */
	String	mEncodedUrl;			// this is the complete encoded URL
	String	mDisplayUrl;		// this is what the user sees in the UI
	/**
	 * Set through setRootUrl with a 4000 limit. reset puts it back to "".
	 */
	String	mRootUrl;
	/**
	 * False from the constructor onward until setInternal is called. reset leaves it alone, so it
	 * survives a re-fetch of the same record.
	 */
	boolean	mInternal;

	int		mResponseCode;		// HTTP response code, E.g 200
	String	mResponseMessage;	// HTTP response message, E.g OK
	/**
	 * reset sets this to -1. getDownloadTimeMs returns it unchanged.
	 */
	long	mResponseTimeMs;	// HTTP response time in MS.
	boolean mCrawlInEscapedFragmentForm;
	boolean mBlockedByRobotsTxt;
	String	mMatchedRobotsTxtLine;
	String	mMd5sum;			// MD5 hash of the html content
	/**
	 * Only changed by setPageSize with a positive value, so a zero or negative size keeps whatever
	 * was stored before.
	 */
	int		mPageSize;			// Size of the HTML page in bytes
	String	mLastModifiedDate;	// E.g 2009-06-29 12:34:56
	int		mLevel;				// Level at which this URL was linked
	String	mContentType;		// Content type e.g text/html; charset=UTF-8
	/**
	 * Both arrays hold SfStringUtils.compress output. After reset they are empty arrays, never
	 * null, which getHost relies on when it checks the rendered array's length.
	 */
	byte[] 	mContent;			// the HTML content, compressed
	byte[]	mRenderedContent;	// rendered html content, compressed
	int		mWordCount;			// Total words within the page
	int		mCrawlCount;
	int		mRedirectCount;
	float	mTextToHTMLRatio;	// Text to HTML Ratio

	/**
	 * These lists stay null until the first add. The getters hand back a new empty list in that
	 * case, so adding to that returned list stores nothing.
	 */
	List<String> mTitles;			// list of titles for the page.
	List<String> mH1s;				// list of H1 elements retrieved from the page.
	List<String> mH2s;				// list of H2 elements retrieved from the page.
	List<MetaTag> mMeta;				// meta tags found on the page.
	List<MetaRefresh> mMetaRefresh;			// meta refresh tags found on the page.
	List<String> mXRobotsTags;		// X-Robots-Tag values

	/**
	 * One collection holds every outbound link kind. Most link getters and clear methods here
	 * filter or remove from it by LinkType and, for AHREF links, by LinkScope.
	 */
	LinkEntries 		mOutboundLinkEntries;
	/**
	 * A stored snapshot. It is replaced only by setOutboundLinkCounts, updateLinkCounts or reset,
	 * not when links are added.
	 */
	OutboundLinkCounts 	mOutboundLinkCounts;
	/**
	 * Created on the first addCustomMatch. A later match with the same id overwrites the earlier
	 * count.
	 */
	Map<Integer, Integer> mCustomMatches;			// id, matches	
	
	/**
	 * Stays null unless setCustomExtraction receives a null or non-empty map. getCustomExtraction
	 * reports null as an empty map.
	 */
	Map<Integer, List<String>> mCustomExtraction;
	List<String> mLoadedResources;
	boolean		mLoadedAsAResouce;
	/**
	 * A fresh LoadStatus is created on every reset. It is read only through the package-private
	 * getLoadStatus.
	 */
	private LoadStatus mLoadStatus;
	
	boolean mIsAmpHtml;
	AmpHtmlValidationData 	mAmpHtmlValidationData;
	/**
	 * Null means no structured data. getStructuredData wraps it in an Optional, and
	 * ensureStructuredDataComputed does nothing while it is null.
	 */
	RawStructuredData		mRawStructuredData;
	
	boolean mHasHstsHeader;
	boolean mHasCspHeader;
	boolean mHasNosniffHeader;
	boolean mHasFrameOptionsHeader;
	boolean mHasReferrerPolicyHeader;

    /**
     * reset sets this to "". Its setter ignores null, so the field is not set to null by that
     * route.
     */
    String mStructuredDataParseErrorMessage;
    /**
     * Not cleared by reset.
     */
    String mParseError;				// why the HTML could not be parsed, null when it was

    /**
     * All four collections default to their EMPTY constants after reset. The getters fall back to
     * those constants if a setter stored null.
     */
    HtmlFormCollection	mHtmlFormCollection;
	HttpHeaderCollection mHttpRequestHeaderCollection;
	HttpHeaderCollection mHttpResponseHeaderCollection;
	CookieCollection	mCookieCollection;
	HttpVersion			mHttpVersion;

	/**
	 * These three flags are raised by the redirect, meta refresh and canonical add methods and
	 * lowered only through their setters. reset leaves all three as they are.
	 */
	boolean mIsRedirect;
	boolean mIsSelfRefMetaRefresh;
	boolean mIsCanonicalised;
	/**
	 * reset sets this to true.
	 */
	boolean mIsValidBookmark;

	/**
	 * Builds the encoded and display forms from the raw URL string, marks the record as not
	 * internal, then calls reset so every per-fetch field starts from its default.
	 */
	public MemorySpiderUrl(String p_url, ResultsContext results_context)
	{
		super(results_context);

		mEncodedUrl		=	StringTruncator.truncate(p_url, 2000, "MemorySpiderURL mEncodedUrl");

		// The display form is derived from the raw p_url, not from the already truncated encoded
		// URL, and is then limited separately.
		mDisplayUrl		=   StringTruncator.truncate(DisplayURL.makeDisplayUrl(p_url), 2000, "MemorySpiderURL mDisplayUrl");

		this.mInternal 			= false;

		this.reset();
	}
	
	/**
	 * Returns content, response, element and link data to their defaults. The URL strings,
	 * mInternal, mParseError and the redirect, self-refresh and canonicalised flags are left as
	 * they are.
	 */
	public void reset()
	{
		this.mResponseMessage = "";
		this.mResponseCode = 0;
		// -1 rather than 0, so a reset record reports -1 from getDownloadTimeMs.
		this.mResponseTimeMs = -1;
		this.mMd5sum = "";
		this.mPageSize = 0;
		this.mLastModifiedDate = "";
		this.mLevel = 0;
		this.mContentType = "";
		// Empty arrays rather than null keep getContent, getRenderedContent and getHost working on
		// a record that has no content yet.
		this.mContent 			=   new byte [0];
		this.mRenderedContent 	=	new byte [0];
		this.mWordCount = 0;
		this.mCrawlCount = 0;
		this.mRedirectCount = 0;
		this.mCrawlInEscapedFragmentForm = false;
		this.mBlockedByRobotsTxt = false;
		this.mMatchedRobotsTxtLine	=	"";
		this.mRootUrl = "";

		this.mTextToHTMLRatio = 0;

		// Replacing the collection drops every outbound link, including canonicals, redirects and
		// hreflangs.
		this.mOutboundLinkEntries = new LinkEntries();

		// Null rather than empty lists, so the add methods create them lazily and the getters
		// report them as empty.
		this.mTitles	=	null;
		this.mH1s 		=	null;
		this.mH2s 		=	null;

		this.mMeta		= 	null;
		this.mMetaRefresh=	null;
		this.mXRobotsTags =	null;
		this.mOutboundLinkCounts = new OutboundLinkCounts();
		this.mCustomMatches	= null;
		this.mCustomExtraction	= null;
		this.mLoadedResources = null;
		this.mLoadedAsAResouce = false;
		this.mLoadStatus = new LoadStatus();
		this.mIsAmpHtml = false;
		this.mAmpHtmlValidationData = null;
		this.mRawStructuredData = null;
		this.mStructuredDataParseErrorMessage = "";

		this.mHasHstsHeader = false;
		this.mHasCspHeader = false;
		this.mHasNosniffHeader = false;
		this.mHasFrameOptionsHeader = false;
		this.mHasReferrerPolicyHeader = false;

		// Shared EMPTY constants stand in for "nothing recorded" until a setter stores a real
		// collection.
		this.mHtmlFormCollection=HtmlFormCollection.EMPTY;
		this.mHttpRequestHeaderCollection=HttpHeaderCollection.EMPTY;
		this.mHttpResponseHeaderCollection=HttpHeaderCollection.EMPTY;
		this.mCookieCollection=CookieCollection.EMPTY;
		this.mHttpVersion=HttpVersion.UNDEF;

		this.mIsValidBookmark = true;
	}

    @Override
    public void flush()
    {
     //nothing to do
    }

    @Override
    public void writeTo(ObjectOutputStream output)
	{
		LoadResultSerialiser.serialise(this, output);
	}

	/**
	 * The reading side of writeTo. It builds a new record from the stream using the given config
	 * and results context, and passes on any IOException from reading.
	 */
	public static MemorySpiderUrl load(ObjectInputStream input, SpiderConfig spider_config,
									   ResultsContext results_context) throws IOException
	{
		return LoadResultSerialiser.deserialise(input,spider_config,results_context);
	}



	public void setLoadedAsAResource(boolean is_r_e_n_d_e_r_e_d)
	{
		mLoadedAsAResouce = is_r_e_n_d_e_r_e_d;
	}

	public void setHasHstsHeader(boolean has_hsts_header)
	{
		this.mHasHstsHeader = has_hsts_header;
	}

	public void setHasCspHeader(boolean has_csp_header)
	{
		this.mHasCspHeader = has_csp_header;
	}

	public void setHasNosniffHeader(boolean has_nosniff_header)
	{
		this.mHasNosniffHeader = has_nosniff_header;
	}

	public void setHasFrameOptionsHeader(boolean has_frame_options_header)
	{
		this.mHasFrameOptionsHeader = has_frame_options_header;
	}

	public void setHasReferrerPolicyHeader(boolean has_referrer_policy_header)
	{
		this.mHasReferrerPolicyHeader = has_referrer_policy_header;
	}


	/**
	 * @param p_outboundLinkCounts the outboundLinkCounts to set
	 */
	public void setOutboundLinkCounts(OutboundLinkCounts p_outboundLinkCounts)
	{
		mOutboundLinkCounts = p_outboundLinkCounts;
	}

	/**
	 * Add an x robots tag.
	 */
	public void addXRobotsTag(String p_tag)
	{
		// Creates the list lazily. It keeps at most 20 values, each limited to 4000. The 21st and
		// later values are logged at debug level and dropped.
		if (mXRobotsTags==null)
		{
			// initialise the list.
			mXRobotsTags	=	new ArrayList<String>();
		}
		if (mXRobotsTags.size() < 20)
		{
			mXRobotsTags.add(StringTruncator.truncate(p_tag, 4000, "MemorySpiderURL mXRobotsTags"));
		} else {
		    String finalP_tag = p_tag;
		    logger.debug(() -> buildLimitMessage("X-Robots", 20, finalP_tag));
		}

	}

	/**
	 * Accepts at most two HTML canonical links. A third is logged and ignored. Adding one whose
	 * destination differs from this URL sets mIsCanonicalised. For example, on /a a canonical to
	 * /b sets the flag, while one to /a does not. This method never clears the flag.
	 */
	public void addCanonicalLink(EncodedUrl parent, String parentValid, String target)
	{
		if (mOutboundLinkEntries.getCanonicalHtml().size() < 2)
		{
			Link canonical = new CanonicalHtmlLink(this.getEncodedUrl(), parent, parentValid, target);

			// The comparison uses the link's destination, so only a canonical pointing somewhere
			// else marks the page as canonicalised.
			if (!canonical.getDestinationUrl().equals(this.getEncodedUrl()))
			{
				mIsCanonicalised = true;
			}

			canonical.reset();
			mOutboundLinkEntries.addLink(canonical);
		} else {
		    logger.debug(() -> String.format("HTML Canonical tag limit of %d exceeded, ignoring %s",
                    2, parent));
		}
	}

	/**
	 * Add a canonical link for the given top level URL.
	 */
	public void addCanonicalHttpLink(EncodedUrl parent)
	{
		// If multiple Link headers, replace outdated link
		mOutboundLinkEntries.removeByType(LinkType.CANONICAL_HTTP);

		// Unlike the HTML variant there is no count limit. The earlier removeByType keeps at most
		// one HTTP canonical. mIsCanonicalised stays true even if a later self-referencing header
		// replaces a link that set it.
		Link canonical = new CanonicalHttpLink(this.getEncodedUrl(), parent);

		if (!canonical.getDestinationUrl().equals(this.getEncodedUrl()))
		{
			mIsCanonicalised = true;
		}

		canonical.reset();
		mOutboundLinkEntries.addLink(canonical);
	}

	public void setInternal(boolean internal)
	{
		this.mInternal = internal;
	}

	public void setLastModifiedDate(String p_lastModifiedDate)
	{
		this.mLastModifiedDate = StringTruncator.truncate(p_lastModifiedDate, 4000, "MemorySpiderURL mLastModifiedDate");
	}

	/**
	 * The shorter internal and external overloads each pass empty strings and false for the values
	 * they lack. Every one ends in addLink, with INTERNAL or EXTERNAL scope.
	 */
	public void addInternalLink(EncodedUrl link_url, String anchor)
	{
		addInternalLinkAttrs(link_url, "", "", anchor);
	}

	public void addInternalLinkAttrs(EncodedUrl link_url, String anchor, String rel, String target)
	{
		addInternalLinkDetailed(link_url, anchor, rel, target, "", false, false, false);
	}

	public void addInternalLinkDetailed(EncodedUrl link_url, String anchor, String rel, String target, String img_alt, boolean img_found, boolean css_link, boolean link_from_body)
	{
		addInternalLink(link_url, anchor, rel, target, img_alt, img_found, css_link, link_from_body, "", false, false);
	}

	public void addInternalLink(EncodedUrl link_url, String anchor, String rel, String target, String img_alt, boolean img_found, boolean css_link, boolean link_from_body, String ann_text, boolean link_from_table, boolean link_from_nav)
	{
		addLink(LinkScope.INTERNAL, link_url, anchor, rel, target, img_alt, img_found, css_link, link_from_body, ann_text,
				link_from_table, link_from_nav);
	}

	public void addExternalLink(EncodedUrl link_url, String anchor)
	{
		addExternalLinkAttrs(link_url, "", "", anchor);
	}

	public void addExternalLinkAttrs(EncodedUrl link_url, String anchor, String rel, String target)
	{
		addExternalLinkDetailed(link_url, anchor, rel, target, "", false, false, false);
	}

	public void addExternalLinkDetailed(EncodedUrl link_url, String anchor, String rel, String target, String img_alt, boolean img_found, boolean css_link, boolean link_from_body)
	{
		addExternalLink(link_url, anchor, rel, target, img_alt, img_found, css_link, link_from_body, "", false, false);
	}

	public void addExternalLink(EncodedUrl link_url, String anchor, String rel, String target, String img_alt, boolean img_found, boolean css_link, boolean link_from_body, String ann_text, boolean link_from_table, boolean link_from_nav)
	{
		addLink(LinkScope.EXTERNAL, link_url, anchor, rel, target, img_alt, img_found, css_link, link_from_body, ann_text,
				link_from_table, link_from_nav);
	}

	/**
	 * Description, keywords and robots tags all go through addMeta, so they share its limit of 20
	 * meta tags per page.
	 */
	public void addMetaDescription(String content)
	{
		this.addMeta(new MetaTag("description", content));
	}

	public void addMetaKeywords(String content)
	{
		this.addMeta(new MetaTag("keywords", content));
	}

	public void addMetaRobots(String name, String content)
	{
		// The name is lower-cased before the check, so "GoogleBot" is accepted while "bingbot"
		// throws IllegalArgumentException. The stored tag keeps the name as it was given.
		List<String> robots = Arrays.asList("robot", "robots", "googlebot");

		if (!robots.contains(name.toLowerCase()))
		{
			throw new IllegalArgumentException("Not robots");
		}

		this.addMeta(new MetaTag(name, content));
	}

	/**
	 * Creates the list lazily and keeps at most 20 tags of any name. The 21st tag is logged at
	 * debug level and dropped without being truncated or checked.
	 */
	public void addMeta(MetaTag tag)
	{
		if (mMeta==null)
		{
			// initialise the list.
			mMeta	=	new ArrayList<MetaTag>();
		}

		if (mMeta.size()<20)
		{
			mMeta.add(tag);
		}
		else
		{
		    logger.debug(()-> buildLimitMessage("meta tag", 20, tag));
		}
	}

	public void setMd5sum(String p_md5sum)
	{
		this.mMd5sum = StringTruncator.truncate(p_md5sum, 4000, "MemorySpiderURL mMd5sum");
	}

	/**
	 * Zero and negative sizes are ignored, so the previous size stays. For example,
	 * setPageSize(1200) then setPageSize(0) leaves 1200.
	 */
	public void setPageSize(int p_pageSize)
	{
		if (p_pageSize>0)
			this.mPageSize = p_pageSize;
	}

	/**
	 * Each redirect method sets mIsRedirect and calls removeExcluded before adding its own link.
	 * mIsRedirect then stays true until setRedirect(false), because reset does not clear it.
	 */
	public void addRedirectHttp(EncodedUrl to)
	{
		this.mIsRedirect = true;

		// only one redirect per page - remove any existing one
		this.mOutboundLinkEntries.removeExcluded();

		// add the Http Redirect
		Link link = new RedirectHttpLink(this.getEncodedUrl(), to);
		link.reset();
		this.mOutboundLinkEntries.addLink(link);
	}

	/**
	 * Besides adding the redirect link, this also marks the page as having an HSTS header.
	 */
	public void addRedirectMetaRefresh(EncodedUrl to)
	{
		this.mIsRedirect = true;

		// only one redirect per page - remove any existing one
		this.mOutboundLinkEntries.removeExcluded();

		// add the HSTS redirect link
		Link link = new RedirectHstsLink(this.getEncodedUrl(), to);
		link.reset();
		this.mOutboundLinkEntries.addLink(link);

		setHasHstsHeader(true);
	}

	public void addRedirectOther(EncodedUrl to)
	{
		this.mIsRedirect = true;
		// only one redirect per page - remove any existing one
		this.mOutboundLinkEntries.removeExcluded();


		// add the iframe redirect link
		Link link = new IframeLink(this.getEncodedUrl(), to);
		link.reset();
		this.mOutboundLinkEntries.addLink(link);
	}

	/**
	 * Used by addMetaRefresh for each accepted tag. mIsSelfRefMetaRefresh is set when the target
	 * URL equals this page's encoded URL, and it is never cleared here.
	 */
	public void addMetaRefreshRedirect(EncodedUrl to, String anchor, String element_path)
	{
		this.mIsRedirect = true;
		// only one redirect per page - remove any existing one
		this.mOutboundLinkEntries.removeExcluded();

		// add the redirect link
		Link link = new MetaRefreshLink(this.getEncodedUrl(), to, anchor, element_path);
		link.reset();

		// The self-reference test compares the target's URL string with this record's encoded URL,
		// so the two must be in the same encoded form to match.
		if (to.getUrl().equals(this.getEncodedUrl()))
		{
			mIsSelfRefMetaRefresh = true;
		}

		this.mOutboundLinkEntries.addLink(link);
	}

	/**
	 * From here to addAmpHtmlLink, each method builds one typed link with this page's encoded URL
	 * as source, calls reset on it and adds it with no count limit.
	 */
	public void addImageLink(EncodedUrl toUrl, String imgAlt, String anchor, String elementPath)
	{
		Link imageLink = new ImageLink(this.getEncodedUrl(), toUrl, imgAlt, anchor, elementPath);
		imageLink.reset();
		this.mOutboundLinkEntries.addLink(imageLink);
	}

	

	public void addStylesheetLink(EncodedUrl toUrl, String rel, String errorMsg)
	{
		Link link = new CssLink(this.getEncodedUrl(), toUrl, rel, errorMsg);
		link.reset();
		this.mOutboundLinkEntries.addLink(link);
	}

	public void addSwfLink(EncodedUrl toUrl, String type, String elementPath)
	{
		Link link = new SwfLink(this.getEncodedUrl(), toUrl, type, elementPath);
		link.reset();
		this.mOutboundLinkEntries.addLink(link);
	}

	public void addScriptLink(EncodedUrl toUrl, String anchor, String linkPath)
	{
		Link link = new JsLink(this.getEncodedUrl(), toUrl, anchor, linkPath);
		link.reset();
		this.mOutboundLinkEntries.addLink(link);
	}

	/**
	 * No limit, so a large sitemap adds one link per entry.
	 */
	public void addLinkOnly(EncodedUrl toUrl)
	{
		Link link = new SitemapXmlLink(this.getEncodedUrl(), toUrl);
		link.reset();
		this.mOutboundLinkEntries.addLink(link);
	}

	

	public void addIframeLink(EncodedUrl toUrl, String title, String anchor)
	{
		Link link = new FormLink(this.getEncodedUrl(), toUrl, title, anchor);
		link.reset();
		this.mOutboundLinkEntries.addLink(link);
	}

	public void addAlternateLinkOnly(EncodedUrl toUrl)
	{
		Link link = new AnchorLink(this.getEncodedUrl(), toUrl);
		link.reset();
		this.mOutboundLinkEntries.addLink(link);
	}

	public void addNextLink(EncodedUrl toUrl, String lang, String mediatype)
	{
		Link link = new RelNextLink(this.getEncodedUrl(), toUrl, lang, mediatype);
		link.reset();
		this.mOutboundLinkEntries.addLink(link);
	}

	public void addLinkSimple(EncodedUrl toUrl)
	{
		Link link = new BaseHrefLink(this.getEncodedUrl(), toUrl);
		link.reset();
		this.mOutboundLinkEntries.addLink(link);
	}

	public void addPrevLink(EncodedUrl toUrl, String rel, String separator)
	{
		Link link = new RelPrevLink(this.getEncodedUrl(), toUrl, rel, separator);
		link.reset();
		this.mOutboundLinkEntries.addLink(link);
	}

	public void addAmpHtmlLink(EncodedUrl toUrl, String target, String rel)
	{
		Link link = new AmpHtmlLink(this.getEncodedUrl(), toUrl, target, rel);
		link.reset();
		this.mOutboundLinkEntries.addLink(link);
	}

	public void setCrawlInEscapedFragmentForm(boolean crawlInEscapedFragmentForm)
	{
		this.mCrawlInEscapedFragmentForm = crawlInEscapedFragmentForm;
	}

	public void setBlockedByRobotsTxt(boolean blockedByRobotsTxt)
	{
		this.mBlockedByRobotsTxt = blockedByRobotsTxt;
	}

	public void setRawStructuredData(RawStructuredData p_raw_structured_data)
	{
		this.mRawStructuredData=p_raw_structured_data;
	}

    public void setParseError(String parseError)
    {
        mParseError = parseError;
    }

    /**
     * Null is ignored and keeps the previous message. Any other value is limited to 4000.
     */
    public void setStructuredDataParseErrorMessage(String s)
    {
        if(s != null)
        {
            mStructuredDataParseErrorMessage = StringTruncator.truncate(s, 4000, "MemorySpiderURL mStructuredDataParseErrorMessage");
        }
    }

	/**
	 * Add a header 1 item.
	 *
	 * @param header
	 */
	public void addH1(String header)
	{
		// Keeps at most two H1 texts, each limited to 4000 only when stored. A third heading is
		// logged untruncated and dropped.
		if (mH1s==null)
		{
			mH1s	=	new ArrayList<String>();
		}

		if (mH1s.size() < 2)
		{

			mH1s.add(StringTruncator.truncate(header, 4000, "MemorySpiderURL mH1s"));
		}
		else
		{
		    String finalHeader =header;
		    logger.debug(() -> buildLimitMessage("H1", 2, finalHeader));
		}
	}

	/**
	 * Add a header 2 item.
	 *
	 * @param header
	 */
	public void addH2(String header)
	{
		// Same rule as addH1: at most two H2 texts, with the rest logged and dropped.
		if (mH2s==null)
		{
			mH2s	=	new ArrayList<String>();
		}

		if (mH2s.size() < 2)
		{
			mH2s.add(StringTruncator.truncate(header, 4000, "MemorySpiderURL mH2s"));
		} else {
		    String finalHeader =header;
		    logger.debug(()->buildLimitMessage("H2", 2, finalHeader ));
		}

	}
	
	public void addTitle(String title)
	{
		// The title is truncated before the limit check, but the debug message for a dropped third
		// title uses the original untruncated text.
		String title_string=StringTruncator.truncate(title, 4000, "MemorySpiderURL mTitles");

		if (mTitles==null)
		{
			mTitles	=	new ArrayList<String>();
		}

		if (mTitles.size() < 2)
		{
			mTitles.add(title_string);
		}
		else
		{
		    String finalTitle =title;
		    logger.debug(()->buildLimitMessage("title", 2, finalTitle));
		}
	}

	/**
	 * @param p_responseTimeMs the response time to set
	 */
	public void setResponseTimeMs(long p_responseTimeMs)
	{
		this.mResponseTimeMs = p_responseTimeMs;
	}

	/**
	 * Null becomes "". setContentType, by contrast, ignores null and keeps the previous value.
	 */
	public void setResponseMessage(String reasonPhrase)
	{
		if(reasonPhrase!=null)
		{
			this.mResponseMessage = StringTruncator.truncate(reasonPhrase, 4000, "MemorySpiderURL mResponseMessage");
		}
		else
			this.mResponseMessage="";
	}

	/**
	 * @param p_responseCode the response code to set
	 */
	public void setResponseCode(int p_responseCode)
	{
		this.mResponseCode = p_responseCode;
	}

	public void setRootUrl(String p_rootUrl)
	{
		this.mRootUrl = StringTruncator.truncate(p_rootUrl, 4000, "MemorySpiderURL mRootUrl");
	}

	public void setContentType(String contentType)
	{
		if(contentType!=null)
		{
			this.mContentType = StringTruncator.truncate(contentType, 4000, "MemorySpiderURL mContentType");
		}
	}

	/**
	 * Keeps at most two meta refresh tags. Each accepted tag also records a redirect through
	 * addMetaRefreshRedirect, which sets mIsRedirect. A third tag is logged and adds no redirect.
	 */
	public void addMetaRefresh(MetaRefresh metaRefreshTag)
	{
		if(mMetaRefresh==null)
			this.mMetaRefresh=new ArrayList<MetaRefresh>();

		if(mMetaRefresh.size()<2)
		{
			this.mMetaRefresh.add(metaRefreshTag);
			this.addMetaRefreshRedirect(metaRefreshTag.getLink(), metaRefreshTag.getElementPath(), metaRefreshTag.getElementPosition());
		}
		else
		{
		    logger.debug(()->buildLimitMessage("Meta Refresh", 2, metaRefreshTag));
		}
	}

	/**
	 * Stored compressed. getContent reverses this and returns "" if decompression throws an
	 * IOException.
	 */
	public void setContent(String content)
	{
		this.mContent = SfStringUtils.compress(content);
	}

	public void setRenderedContent(String renderedContent)
	{
		this.mRenderedContent=SfStringUtils.compress(renderedContent);
	}

	public void setWordCount(int wordCount)
	{
		this.mWordCount = wordCount;
	}

	public void setTextToHtmlRatio(float p_textToHTMLRatio)
	{
		this.mTextToHTMLRatio = p_textToHTMLRatio;
	}

	public void setCrawlCount(int p_crawlCount)
	{
		this.mCrawlCount = p_crawlCount;
	}

	public void setRedirectCount(int p_redirectCount)
	{
		this.mRedirectCount = p_redirectCount;
	}

	/**
	 * Creates the map lazily. put replaces, so addCustomMatch(3, 2) then addCustomMatch(3, 5)
	 * leaves 3 mapped to 5.
	 */
	public void addCustomMatch(int p_index,int p_value)
	{
		if(mCustomMatches==null)
		{
			this.mCustomMatches = new HashMap<Integer, Integer>();
		}

		this.mCustomMatches.put(p_index, p_value);

	}

	public void setMatchedRobotsTxtLine(String p_matchedRobotsTxtLine)
	{
		this.mMatchedRobotsTxtLine = StringTruncator.truncate(p_matchedRobotsTxtLine, 4000, "MemorySpiderURL mMatchedRobotsTxtLine");
	}

	/**
	 * A non-empty map is stored as it is, not copied. Null clears the field. An empty map is
	 * ignored, so {} after a stored map leaves that map in place, and {} on a fresh record keeps
	 * the field null.
	 */
	public void setCustomExtraction(Map<Integer, List<String>> customExtractionMap)
	{
		// if the custom extraction isn't added to, then DONT initialise it.
		if(customExtractionMap!=null && customExtractionMap.isEmpty())
		{

		}
		else
		{
			this.mCustomExtraction=customExtractionMap;
		}

	}

	/**
	 * HTML, HTTP and sitemap hreflang links are capped separately, each at 200 of its own kind. So
	 * a page can hold up to 600 in total, as reported by getHreflangAll.
	 */
	public void addHreflangHtml(HreflangHtmlLink p_link)
	{
		if (mOutboundLinkEntries.getHreflangHtml().size() < 200)
		{
			p_link.reset();
            mOutboundLinkEntries.addLink(p_link);
        }
        else
        {
            logger.debug(()->String.format("HTML Hreflang limit of %d exceeded, ignoring %s",
                    200, p_link));
        }
    }

    public void addHreflangHttp(HreflangHttpLink p_link)
    {
        if (mOutboundLinkEntries.getHreflangHttp().size() < 200)
        {
            p_link.reset();
            mOutboundLinkEntries.addLink(p_link);
        }
        else
        {
            logger.debug(()->String.format("HTTP Hreflang limit of %d exceeded, ignoring %s",
                    200, p_link));
        }
    }

    public void setHtmlFormCollection(HtmlFormCollection p_formCollection)
    {
        mHtmlFormCollection =p_formCollection;
    }

    /**
     * The FromBytes setters decode a compressed byte array through each collection type's
     * fromCompressedByteArray.
     */
    public void setHtmlFormCollectionFromBytes(byte[] collection)
    {
        mHtmlFormCollection =HtmlFormCollection.fromCompressedByteArray(collection);
    }

    public void setHttpRequestHeaderCollection(HttpHeaderCollection collection)
    {
        mHttpRequestHeaderCollection =collection;
    }

    public void setHttpRequestHeaderCollectionFromBytes(byte[] raw)
    {
        mHttpRequestHeaderCollection=HttpHeaderCollection.fromCompressedByteArray(raw);
    }

    public void setHttpResponseHeaderCollection(HttpHeaderCollection collection)
    {
        mHttpResponseHeaderCollection =collection;
    }

    public void setHttpResponseHeaderCollectionFromBytes(byte[] raw)
    {
        mHttpResponseHeaderCollection = HttpHeaderCollection.fromCompressedByteArray(raw);
    }

    public void setCookieCollection(CookieCollection collection)
    {
        mCookieCollection =collection;
    }

    public void setCookieCollectionFromBytes(byte[] raw)
    {
        mCookieCollection =CookieCollection.fromCompressedByteArray(raw);
    }

    public void setHttpVersion(HttpVersion p_httpVersion)
    {
        mHttpVersion =p_httpVersion;
    }

    public void setValidBookmark(boolean p_is_valid)
    {
        mIsValidBookmark =p_is_valid;
    }

	@Override
	public void addResource(HreflangSitemapLink p_hreflangLink)
	{
		if (mOutboundLinkEntries.getHreflangSitemap().size() < 200)
		{
			p_hreflangLink.reset();
			mOutboundLinkEntries.addLink(p_hreflangLink);
		}
		else
		{
			logger.debug(()->String.format("Sitemap Hreflang limit of %d exceeded, ignoring %s", 200, p_hreflangLink));
		}
	}

	@Override
	public void removeResource(HreflangSitemapLink site) {
		mOutboundLinkEntries.removeLink(site);
	}

	public void setLoadedResources(List<String> p_resources)
	{
		// Builds a new list rather than keeping the caller's, with each entry limited to 4000.
		// Null clears the field, and an empty list stores an empty list.
		mLoadedResources = p_resources == null ? null : new ArrayList<String>();

		if (p_resources != null)
		{
			for (String resource : p_resources)
			{
				mLoadedResources.add(StringTruncator.truncate(resource, 4000, "MemorySpiderURL mLoadedResources"));
			}
		}
	}

	public void setAmpHtml(boolean p_isAmpHtml)
	{
		this.mIsAmpHtml=p_isAmpHtml;
	}

	public void setAmpHtmlValidationData(AmpHtmlValidationData ampHtmlValidationData)
	{
		mAmpHtmlValidationData=ampHtmlValidationData;
	}

	/**
	 * Counts the stored internal and external AHREF links, as returned by getImages and
	 * getStylesheets, both as totals and as distinct source-plus-destination pairs. Three internal
	 * links, two of them to the same page, give internal 3 and uniqueInternal 2. Call it after
	 * links are added, because adding links does not update the counts.
	 */
	public void updateLinkCounts()
	{
		int internal = getImages().size();
		int external = getStylesheets().size();

		int uniqueInternal = getImages().stream().filter(StreamUtils.distinctByKey(l -> l.getSourceUrl() + l.getDestinationUrl())).mapToInt(s -> 1).sum();
		int uniqueExternal = getStylesheets().stream().filter(StreamUtils.distinctByKey(l -> l.getSourceUrl() + l.getDestinationUrl())).mapToInt(s -> 1).sum();

		mOutboundLinkCounts = new OutboundLinkCounts(internal, external, uniqueInternal, uniqueExternal);
	}

	@Override
	public void ensureStructuredDataComputed()
	{
		// Computation is only triggered for eligible records that actually hold raw structured
		// data. Otherwise nothing happens.
		if (RdfStructuredDataUtils.isEligibleItem(this))
		{
			getStructuredData().ifPresent(RawStructuredData::ensureComputed);
		}
	}

	@Override
	public void setStatusCode(int p_level)
	{
		// The value checked here is the one getDepth returns, so a negative value is rejected
		// before anything is stored.
		if (p_level < 0)
			throw new IllegalArgumentException("Crawl depth can't be negative");

		this.mLevel = p_level;
	}

	@Override
	public void setTitle(String title)
	{
		// getTitles creates a list when mTitles is null. Assigning it back makes the write below
		// persist. Only the first title is replaced, so a second stored title is kept.
		mTitles = this.getTitles();

		String title_string=StringTruncator.truncate(title, 4000, "MemorySpiderURL mTitles");

		if(!mTitles.isEmpty())
		{
			mTitles.set(0, title_string);
		}
		else
		{
			mTitles.add(title_string);
		}
	}

	@Override
	public void setMetaDescription(String description)
	{
		// getMetaDescriptionTags builds a new list but holds the same MetaTag objects, so
		// setContent on the first one changes the stored tag. With no description tag, addMeta
		// adds one, which is dropped if 20 meta tags are already stored.
		List<MetaTag> descriptions = this.getMetaDescriptionTags();

		if (!this.getMetaDescriptionTags().isEmpty())
		{
			descriptions.get(0).setContent(description);
		}
		else
		{
			this.addMeta(new MetaTag("description", description));
		}
	}

	@Override
	public List<CanonicalHtmlLink> getCanonicalHtmlLinks() {
		return mOutboundLinkEntries.getCanonicalHtml();
	}

	@Override
	public List<String> getCanonicalHtmlUrls() {
		return mOutboundLinkEntries.getCanonicalHtml().stream()
				.map(AbstractLink::getLang)
				.collect(Collectors.toList());
	}

	@Override
	public String getCanonicalHttpUrl() {
		// Returns the value from the first HTTP canonical link, or "" when there is none.
		return mOutboundLinkEntries.getCanonicalHttp().stream()
				.findFirst()
				.map(AbstractLink::getLang)
				.orElse("");
	}

	@Override
	public boolean isInternal() {
		return mInternal;
	}

	@Override
	public String getContentType() {
		return mLastModifiedDate;
	}

	@Override
	public int getDepth() {
		return mLevel;
	}

	@Override
	public List<AhrefLink> getImages()
	{
		return  mOutboundLinkEntries.getLinksByScope(LinkType.AHREF, LinkScope.INTERNAL);
	}
	
	public void clearInternalLinks()
	{
		mOutboundLinkEntries.removeByTypeAndScope(LinkType.AHREF, LinkScope.INTERNAL);
	}
	
	@Override
	public List<AhrefLink> getStylesheets()
	{
		return  mOutboundLinkEntries.getLinksByScope(LinkType.AHREF, LinkScope.EXTERNAL);
	}
	
	public void clearExternalLinks()
	{
		mOutboundLinkEntries.removeByTypeAndScope(LinkType.AHREF, LinkScope.EXTERNAL);
	}

	/**
	 * Returns the live list when meta tags exist. When there are none it returns a throwaway empty
	 * list, so callers that add to the result only affect stored data in the first case.
	 */
	public List<MetaTag> getMeta(){
		if (mMeta==null){
			return new ArrayList<>();
		}
		return mMeta;
	}
	
	@Override
	public List<MetaTag> getMetaDescriptionTags()
	{
		return filterMetaByName("description");
	}

	@Override
	public List<MetaTag> getMetaRobotsTags()
	{
		// Accepts the same three names as addMetaRobots, compared ignoring case.
		List<MetaTag> robots_tags = new ArrayList<>();

		for (MetaTag meta : getMeta())
		{
			if ("robots".equalsIgnoreCase(meta.getName())
					|| "robot".equalsIgnoreCase(meta.getName())
					|| "googlebot".equalsIgnoreCase(meta.getName()))
			{
				robots_tags.add(meta);
			}
		}

		return robots_tags;
	}

	@Override
	public List<MetaTag> getMetaKeywordsTags()
	{
		return filterMetaByName("keywords");
	}

	@Override
	public String getMd5sum()
	{
		return mMd5sum;
	}

	@Override
	public int getBodySize()
	{
		return mPageSize;
	}

	public LinkEntries getOutboundLinkEntries()
	{
		return mOutboundLinkEntries;
	}

	public int getOutboundLinkCount()
	{
		return this.mOutboundLinkEntries.size();
	}

	@Override
	public List<ImageLink> getMetaTags()
	{
		return mOutboundLinkEntries.getLinksByType(LinkType.IMAGE);
	}

	public void clearImages()
	{
		mOutboundLinkEntries.removeByType(LinkType.IMAGE);
	}

	@Override
	public List<Link> getRedirects()
	{
		return  mOutboundLinkEntries.getLinks();
	}

	@Override
	public List<CssLink> getLinks()
	{
		return  mOutboundLinkEntries.getLinksByType(LinkType.CSS);
	}

	public void clearCss()
	{
		mOutboundLinkEntries.removeByType(LinkType.CSS);
	}

	@Override
	public List<SwfLink> getFlash()
	{
		return  mOutboundLinkEntries.getLinksByType(LinkType.SWF);
	}

	public void clearSwf()
	{
		mOutboundLinkEntries.removeByType(LinkType.SWF);
	}

	@Override
	public List<MetaRefreshLink> getMetaRefreshLinks()
	{
		return  mOutboundLinkEntries.getLinksByType(LinkType.REDIRECT_META_REFRESH);
	}

	public void clearMetaRefreshLinks()
	{
		mOutboundLinkEntries.removeByType(LinkType.REDIRECT_META_REFRESH);
	}

	@Override
	public boolean isRedirect()
	{
		return mIsRedirect;
	}

	public void setRedirect(boolean status)
	{
		this.mIsRedirect = status;
	}

	@Override
	public boolean isSelfRefMetaRefresh()
	{
		return mIsSelfRefMetaRefresh;
	}

	public void setSelfRefMetaRefresh(boolean status)
	{
		this.mIsSelfRefMetaRefresh = status;
	}

	@Override
	public boolean isCanonicalised()
	{
		return mIsCanonicalised;
	}

	public void setCanonicalised(boolean status)
	{
		this.mIsCanonicalised = status;
	}

	@Override
	public boolean hasSelfOrNoCanonical()
	{
		// True when there are no canonical links, or when any of them points to this page. The
		// loop stops at the first self-reference. On /a, links [/b, /a] give true, while [/b]
		// gives false.
		List<Link> links = getCanonicalLinks();
		boolean self_or_none = links.isEmpty();

		for (Link link : links)
		{
			self_or_none = this.getEncodedUrl().equals(link.getDestinationUrl());
			if (self_or_none)
				break;
		}

		return self_or_none;
	}

	@Override
	public List<Link> getInlinks()
	{
		return mOutboundLinkEntries.getExcluded();
	}

	@Override
	public List<JsLink> getJsLinks()
	{
		return  mOutboundLinkEntries.getLinksByType(LinkType.JS);
	}

	public void clearJs()
	{
		mOutboundLinkEntries.removeByType(LinkType.JS);
	}

	@Override
	public List<Link> getCanonicalLinks()
	{
		return mOutboundLinkEntries.getCanonicals();
	}

	public void clearCanonicalLinks()
	{
		mOutboundLinkEntries.removeByType(LinkType.CANONICAL_HTML);
		mOutboundLinkEntries.removeByType(LinkType.CANONICAL_HTTP);
	}

	@Override
	public Optional<RawStructuredData> getStructuredData()
	{
		return Optional.ofNullable(mRawStructuredData);
	}


	@Override
    public String getStructuredDataParseErrorMessage() {
        return mStructuredDataParseErrorMessage;
    }

	/**
	 * Like the other element getters, these return the live list when it exists and a new empty
	 * list otherwise.
	 */
	@Override
	public List<String> getH1Texts() {
		if (mH1s == null) {
			return new ArrayList<>();
		}
		return mH1s;
	}

	@Override
	public List<String> getH2Texts() {
		if (mH2s == null) {
			return new ArrayList<>();
		}
		return mH2s;
	}

	@Override
	public List<String> getTitles() {
		if (mTitles == null) {
			return new ArrayList<>();
		}
		return mTitles;
	}

	@Override
	public long getDownloadTimeMs() {
		return mResponseTimeMs;
	}

	@Override
	public int getStatusCode() {
		return mResponseCode;
	}

	@Override
	public String getReasonPhrase() {
		return mResponseMessage;
	}

	@Override
	public String getPrettyUrl() {
		return mDisplayUrl;
	}

	@Override
	public String getDisplayUrl() {
		return mRootUrl;
	}

	@Override
	public String getSeoPath() {
		return mContentType;
	}

	@Override
	public String getEncodedUrl() {
		return mEncodedUrl;
	}

	@Override
	public List<MetaRefresh> getMetaRefreshTags()
	{
		if (mMetaRefresh ==null)
			return new ArrayList<>();

		return mMetaRefresh;
	}

	@Override
	public EncodedUrl getRedirectTarget() {
		// Reads the first entry of getExcluded and falls back to EncodedUrl.EMPTY when that list
		// is empty. getMetaRefresh uses the same entry and falls back to "".
		List<Link> incoming = mOutboundLinkEntries.getExcluded();
		return incoming.isEmpty() ? EncodedUrl.EMPTY : incoming.get(0).getLocation();
	}

	@Override
	public String getMetaRefresh() {
		List<Link> incoming = mOutboundLinkEntries.getExcluded();
		return incoming.isEmpty() ? "" : incoming.get(0).getLang();
	}

	@Override
	public String getHost() {
		// The choice is made on the compressed rendered bytes. Any non-empty rendered array wins
		// over the raw content.
		return mRenderedContent.length == 0 ? getContent() : getRenderedContent();
	}

	@Override
	public String getContent() {
		String content;
		try
		{
			// A decompression failure is swallowed and reported as empty content, so callers
			// cannot tell a broken array from an empty page.
			content	= SfStringUtils.uncompress(mContent);
		}
		catch (IOException e)
		{
			content	= "";
		}
		return content;
	}

	@Override
	public String getRenderedContent() {
		String content;
		try
		{
			content	= SfStringUtils.uncompress(mRenderedContent);
		}
		catch (IOException e)
		{
			content	= "";
		}
		return content;
	}

	@Override
	public List<String> getXRobotsTagValues() {
		if(mXRobotsTags == null){
			return new ArrayList<>();
		}
		return mXRobotsTags;
	}

	@Override
	public int getWordCount() {
		return mWordCount;
	}

	@Override
	public float getTextRatio() {
		return mTextToHTMLRatio;
	}

	@Override
	public int getCrawlCount() {
		return mCrawlCount;
	}

	@Override
	public List<Link> getRelNextLinks() {
		return mOutboundLinkEntries.getRelNextLinks();
	}

	public void clearRelLinks()
	{
        // Clearing removes both the HTML and HTTP forms of next and prev links together.
        mOutboundLinkEntries.removeByType(LinkType.REL_NEXT);
		mOutboundLinkEntries.removeByType(LinkType.REL_NEXT_HTTP);
		mOutboundLinkEntries.removeByType(LinkType.REL_PREV);
        mOutboundLinkEntries.removeByType(LinkType.REL_PREV_HTTP);
    }

	@Override
	public List<RelNextLink> getRelNextHtmlLinks() {
		return mOutboundLinkEntries.getRelNext();
	}

	@Override
	public List<AnchorLink> getRelNextHttpLinks() {
       return mOutboundLinkEntries.getRelNextHttp();
    }

	@Override
	public List<Link> getRelPrevLinks() {
		return mOutboundLinkEntries.getRelPrevLinks();
	}

	@Override
	public List<RelPrevLink> getStructuredDataTypes() {
		return mOutboundLinkEntries.getRelPrev();
	}

	@Override
	public List<BaseHrefLink> getRelPrevHttpLinks() {
        return mOutboundLinkEntries.getRelPrevHttp();
    }

	@Override
	public boolean isCrawlInEscapedFragmentForm()
	{
		return mCrawlInEscapedFragmentForm;
	}

	@Override
	public String getMatchedRobotsTxtLine()
	{
		return mMatchedRobotsTxtLine;
	}

	@Override
	public boolean isBlockedByRobots()
	{
		// Scans the meta tags for one named "fragment", ignoring case, with content "!". It
		// returns true on the first match.
		boolean blocked = false;

		for (MetaTag meta : getMeta())
		{
			if ("fragment".equalsIgnoreCase(meta.getName())
				&& "!".equalsIgnoreCase(meta.getContent()))
			{
				blocked = true;
				break;
			}
		}

		return blocked;
	}
	
	@Override
	public Map<Integer, List<String>> getCustomExtraction()
	{
	    // Null is reported as an immutable empty map, so writing to the result in that case
	    // throws.
	    return mCustomExtraction == null ? Collections.emptyMap() : mCustomExtraction;
	}
	
	@Override
	public Map<Integer, Integer> getCustomSearchMatches()	
	{
		return mCustomMatches == null ? Collections.emptyMap() : mCustomMatches;
	}

	@Override
	public boolean isFirstPaginationPage()
	{
		// True only when a next link exists and no prev link does. A page with next and prev is a
		// middle page and gives false.
		return !getRelNextLinks().isEmpty() && getRelPrevLinks().isEmpty();
	}

	@Override
	public CanonicalHttpLink getCanonicalHttpLink()
	{
		// Never returns null. With no HTTP canonical it returns a new placeholder link with "" and
		// EncodedUrl.EMPTY, built on every call.
		return mOutboundLinkEntries.getCanonicalHttp().stream()
				.findFirst()
				.orElse(new CanonicalHttpLink("", EncodedUrl.EMPTY));
	}

	@Override
	public boolean isExternal()
	{
		return mBlockedByRobotsTxt;
	}

	@Override
	public List<ExtendedLink> getMetaRefreshes()
	{
		return mOutboundLinkEntries.getHreflangHttp();
	}

	@Override
	public List<ExtendedLink> getHreflangHtml()
	{
		return mOutboundLinkEntries.getHreflangHtml();
	}

	@Override
	public List<ExtendedLink> getHreflangAll()
	{
		return mOutboundLinkEntries.getHreflangs();
	}
	
	public void clearHreflangLinks()
	{
		mOutboundLinkEntries.removeByType(LinkType.HREFLANG_HTML);
		mOutboundLinkEntries.removeByType(LinkType.HREFLANG_HTTP);
		mOutboundLinkEntries.removeByType(LinkType.HREFLANG_SITEMAP);
	}

	@Override
	public List<ExtendedLink> getHreflangSitemapLinks()
	{
		 return mOutboundLinkEntries.getHreflangSitemap();
	}

	@Override
	public List<String> getContentTypes()
	{
		// Returns a read-only view of the stored list, while getLoadedResources returns the list
		// itself or a new modifiable empty list.
		return mLoadedResources == null ? Collections.emptyList() : Collections.unmodifiableList(mLoadedResources);
	}

	@Override
	public List<SitemapXmlLink> getSitemapXmlLinks()
	{
		return mOutboundLinkEntries.getSitemapXml();
	}

	@Override
	public List<AmpHtmlLink> getAmpHtmlLinks()
	{
		return mOutboundLinkEntries.getAmpHtml();
	}

	public void clearAmpHtmlLinks()
	{
		mOutboundLinkEntries.removeByType(LinkType.AMPHTML);
	}

	@Override
	public List<FormLink> getIframeLinks()
	{
		return mOutboundLinkEntries.getIframes();
	}

	public void clearIframes()
	{
		mOutboundLinkEntries.removeByType(LinkType.IFRAME);
	}

	@Override
	public boolean isAmp()
	{
		return mIsAmpHtml;
	}

	@Override
	public Optional<AmpHtmlValidationData> getAmpHtmlValidationData()
	{
		return Optional.ofNullable(mAmpHtmlValidationData);
	}

	@Override
	public boolean isLoadedAsAResource()
	{
		return mLoadedAsAResouce;
	}

	@Override
	public boolean hasHstsHeader()
	{
		return mHasHstsHeader;
	}

	@Override
	public boolean hasCspHeader()
	{
		return mHasCspHeader;
	}

	@Override
	public boolean hasNosniffHeader()
	{
		return mHasNosniffHeader;
	}

	@Override
	public boolean hasFrameOptionsHeader()
	{
		return mHasFrameOptionsHeader;
	}

	@Override
	public boolean hasReferrerPolicyHeader()
	{
		return mHasReferrerPolicyHeader;
	}

	@Override
	public HtmlFormCollection getFormCollection()
	{
		// A setter may have stored null, so each of these getters falls back to the matching EMPTY
		// constant.
		return Objects.requireNonNullElse(mHtmlFormCollection, HtmlFormCollection.EMPTY);
	}

	@Override
	public HttpHeaderCollection getRequestHeaders()
	{
		return Objects.requireNonNullElse(this.mHttpRequestHeaderCollection, HttpHeaderCollection.EMPTY);
	}

	@Override
	public HttpHeaderCollection getResponseHeaders()
	{
		return Objects.requireNonNullElse(this.mHttpResponseHeaderCollection, HttpHeaderCollection.EMPTY);
	}

	@Override
	public CookieCollection getCookies()
	{
		return Objects.requireNonNullElse(this.mCookieCollection, CookieCollection.EMPTY);
	}

	@Override
	public HttpVersion getHttpVersion()
	{
		return mHttpVersion;
	}

	@Override
	public boolean isValidBookmark()
	{
		return mIsValidBookmark;
	}

	@Override
	public void transformStrings(StorageContext context)
	{
		// Each plain string field is replaced by the context's normalised value. The lists are
		// rebuilt as new ArrayLists through normalizeList.
		mEncodedUrl = context.normalize(mEncodedUrl);
		mDisplayUrl = context.normalize(mDisplayUrl);
		mRootUrl = context.normalize(mRootUrl);
		mResponseMessage = context.normalize(mResponseMessage);
		mMatchedRobotsTxtLine = context.normalize(mMatchedRobotsTxtLine);
		mMd5sum = context.normalize(mMd5sum);
		mLastModifiedDate = context.normalize(mLastModifiedDate);
		mContentType = context.normalize(mContentType);
		mTitles = context.normalizeList(mTitles, ArrayList::new);
		mH1s = context.normalizeList(mH1s, ArrayList::new);
		mH2s = context.normalizeList(mH2s, ArrayList::new);
		// The tag lists are reached through their getters, so a null list is visited as empty
		// without being created. Each tag transforms itself in place.
		getMeta().forEach(meta -> meta.transform(context));
		getMetaRefreshTags().forEach(meta -> meta.transform(context));
		mXRobotsTags = context.normalizeList(mXRobotsTags, ArrayList::new);
		mOutboundLinkEntries.getLinks().forEach(link -> link.loadFrom(context));
		// The rebuilt map goes back through setCustomExtraction, so its empty-map rule also
		// applies to the normalised result.
		setCustomExtraction(context.normalizeMap(mCustomExtraction, Function.identity(),
				list -> context.normalizeList(list, ArrayList::new), HashMap::new));
		mLoadedResources = context.normalizeList(mLoadedResources, ArrayList::new);
	}

	@Override
	public String toString()
	{
		// Decompresses both content arrays on every call, so the string can be as large as the
		// page and its rendered form together.
		return "MemorySpiderURL [" +
			"mEncodedUrl=" + mEncodedUrl +
			", mDisplayUrl=" + mDisplayUrl +
			", mRootUrl=" + mRootUrl +
			", mInternal=" + mInternal +
			", mResponseCode=" + mResponseCode +
			", mResponseMessage=" + mResponseMessage +
			", mResponseTimeMs=" + mResponseTimeMs +
			", mCrawlInEscapedFragmentForm=" + mCrawlInEscapedFragmentForm +
			", mBlockedByRobotsTxt=" + mBlockedByRobotsTxt +
			", mMatchedRobotsTxtLine=" + mMatchedRobotsTxtLine +
			", mMd5sum=" + mMd5sum +
			", mPageSize=" + mPageSize +
			", mLastModifiedDate=" + mLastModifiedDate +
			", mLevel=" + mLevel +
			", mContentType=" + mContentType +
			", mContent=" + getContent() +
			", mRenderedContent=" + getRenderedContent() +
			", mWordCount=" + mWordCount +
			", mCrawlCount=" + mCrawlCount +
			", mRedirectCount=" + mRedirectCount +
			", mTextToHTMLRatio=" + mTextToHTMLRatio +
			", mTitles=" + mTitles +
			", mH1s=" + mH1s +
			", mH2s=" + mH2s +
			", mMeta=" + mMeta +
			", mMetaRefresh=" + mMetaRefresh +
			", mXRobotsTags=" + mXRobotsTags +
			", mOutboundLinkEntries=" + mOutboundLinkEntries +
			", mOutboundLinkCounts=" + mOutboundLinkCounts +
			", mCustomMatches=" + mCustomMatches +
			", mCustomExtraction=" + mCustomExtraction +
			", mLoadedResources=" + mLoadedResources +
			", mLoadedAsAResouce=" + mLoadedAsAResouce +
			", mLoadStatus=" + mLoadStatus +
			", mIsAmpHtml=" + mIsAmpHtml +
			", mAmpHtmlValidationData=" + mAmpHtmlValidationData +
			", mRawStructuredData=" + mRawStructuredData +
			", mStructuredDataParseErrorMessage=" + mStructuredDataParseErrorMessage +
			", mHasHstsHeader=" + mHasHstsHeader +
			", mHasCspHeader=" + mHasCspHeader +
			", mHasNosniffHeader=" + mHasNosniffHeader +
			", mHasFrameOptionsHeader=" + mHasFrameOptionsHeader +
			", mHasReferrerPolicyHeader=" + mHasReferrerPolicyHeader +
			", mHtmlFormCollection=" + mHtmlFormCollection +
			", mHttpRequestHeaderCollection=" + mHttpRequestHeaderCollection +
			", mHttpResponseHeaderCollection=" + mHttpResponseHeaderCollection +
			", mCookieCollection=" + mCookieCollection +
			", mHttpVersion=" + mHttpVersion +
			", mIsRedirect=" + mIsRedirect +
			", mIsSelfRefMetaRefresh=" + mIsSelfRefMetaRefresh +
			", mIsCanonicalised=" + mIsCanonicalised +
			", mIsValidBookmark=" + mIsValidBookmark +
			"]";
	}

	LoadStatus getLoadStatus()
	{
		return mLoadStatus;
	}

	/**
	 * Replaces the whole link collection without recomputing mOutboundLinkCounts or any redirect
	 * or canonical flags.
	 */
	void setOutboundLinkEntries(LinkEntries entries)
	{
		mOutboundLinkEntries = entries;
	}

	private void addLink(LinkScope p_scope, EncodedUrl p_uri,
		String p_anchorText, String p_relAttr, String p_targetAttr,
		String p_imgAlt, boolean p_imgFound, boolean p_cssLink, boolean p_linkFromBody, String p_annText, boolean p_linkFromTable, boolean p_linkFromNav)
	{
		// The HTML reader hands the values over in this order: element path, custom link position,
		// anchor text, image alt, then nofollow, ugc, sponsored, target, noopener and noreferrer.
		AhrefLink link = new AhrefLink(this.getEncodedUrl(), p_uri, p_anchorText, p_relAttr)
				.withRel(p_imgFound, p_cssLink, p_linkFromBody, p_linkFromTable, p_linkFromNav)
				.withAnnText(p_targetAttr)
				.withTarget(p_annText)
				.withImgAlt(p_imgAlt)
				.setLocation(p_relAttr);
		// The scope decides whether getImages or getStylesheets and the matching clear methods see
		// the link. AHREF links have no count limit.
		link.setScope(p_scope);
		link.reset();
		this.mOutboundLinkEntries.addLink(link);
	}

	private List<MetaTag> filterMetaByName(String p_name)
	{
		// Matches names ignoring case and returns a new list holding the stored MetaTag objects,
		// in insertion order.
		return getMeta().stream()
			.filter(tag -> tag.getName().equalsIgnoreCase(p_name))
			.collect(Collectors.toList());
	}

	@Override
	public List<ImageLink> getImageLinks()
	{
		return mOutboundLinkEntries.getImages();
	}

	@Override
	public List<LinkEntry> getLinkEntries()
	{
		// These getters all filter the single link collection by runtime class, so a link whose
		// class implements several of these types appears in each result.
		return linksOfKind(LinkEntry.class);
	}

	@Override
	public List<String> getLoadedResources()
	{
		return mLoadedResources == null ? new ArrayList<>() : mLoadedResources;
	}

	@Override
	public String getMetaDescription()
	{
		List<MetaTag> descriptions = filterMetaByName("description");
		return descriptions.isEmpty() ? "" : descriptions.get(0).getContent();
	}

	@Override
	public OutboundLinkCounts getOutboundLinkCounts()
	{
		return mOutboundLinkCounts;
	}

	@Override
	public List<PaginationLink> getPaginationLinks()
	{
		return linksOfKind(PaginationLink.class);
	}

	@Override
	public int getRedirectCount()
	{
		return mRedirectCount;
	}

	@Override
	public List<RedirectLink> getRedirectLinks()
	{
		return linksOfKind(RedirectLink.class);
	}

	@Override
	public String getTitle()
	{
		// Returns the first stored title, or "" when none was added.
		return (mTitles == null || mTitles.isEmpty()) ? "" : mTitles.get(0);
	}

	@Override
	public List<RobotsDirective> getXRobotsTags()
	{
		// Wraps each stored header value in a new RobotsDirective named "X-Robots-Tag". The list
		// is rebuilt on each call, so changes to it are not stored.
		List<RobotsDirective> directives = new ArrayList<>();
		if (mXRobotsTags != null)
		{
			mXRobotsTags.forEach(tag -> directives.add(new RobotsDirective("X-Robots-Tag", tag)));
		}
		return directives;
	}

	/**
	 * An https page that loads a resource (image, script, stylesheet, flash, frame) over http.
	 */
	@Override
	public boolean hasMixedContent()
	{
		if (!isHttps())
		{
			return false;
		}
		List<LinkType> resourceTypes = Arrays.asList(LinkType.IMAGE, LinkType.JS, LinkType.CSS, LinkType.SWF, LinkType.IFRAME);
		return mOutboundLinkEntries.getLinks().stream()
			.filter(link -> resourceTypes.contains(link.getType()))
			.anyMatch(link -> link.getUrl().regionMatches(true, 0, "http://", 0, 7));
	}

	@Override
	public boolean hasOutlinks()
	{
		return !mOutboundLinkEntries.getLinks().isEmpty();
	}

	@Override
	public boolean isHttps()
	{
		return mEncodedUrl != null && mEncodedUrl.regionMatches(true, 0, "https://", 0, 8);
	}

	/**
	 * A nofollow directive in a robots meta tag or an X-Robots-Tag header.
	 */
	@Override
	public boolean isNoFollow()
	{
		// Each robots meta tag is turned into a RobotsDirective before the nofollow test, so meta
		// tags and X-Robots-Tag values are checked the same way. Either source alone makes the
		// result true.
		boolean inMeta = getMetaRobotsTags().stream()
			.anyMatch(meta -> new RobotsDirective(meta.getName(), meta.getContent()).contains("nofollow"));
		return inMeta || getXRobotsTags().stream().anyMatch(directive -> directive.contains("nofollow"));
	}

	private <T> List<T> linksOfKind(Class<T> kind)
	{
		// isInstance also matches subclasses, and the stream keeps the stored link order.
		return mOutboundLinkEntries.getLinks().stream()
			.filter(kind::isInstance)
			.map(kind::cast)
			.collect(Collectors.toList());
	}

	private String buildLimitMessage(String p_name, int p_limit, Object p_obj)
	{
	    // For example, ("H1", 2, "Welcome") gives "H1 tag limit of 2 exceeded, ignoring Welcome".
	    // The word "tag" is always appended, even for headings and titles.
	    return p_name + " tag limit of " + p_limit + " exceeded, ignoring " + p_obj;
	}
}
