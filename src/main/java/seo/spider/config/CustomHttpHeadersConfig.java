/*
 * Keeps an ordered list of custom HTTP headers, seeded with the defaults from HeaderNames. Callers
 * edit the returned list directly. A filtered copy leaves out entries whose name is empty.
 */
package seo.spider.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

import seo.spider.net.HeaderNames;
import seo.spider.net.HttpHeader;

public class CustomHttpHeadersConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	private final ArrayList<HttpHeader> mHttpHeaders = new ArrayList<>();
		
	// Constructor
	public CustomHttpHeadersConfig() {
		// Seeding happens only here; deserialization does not call this constructor, so a loaded
		// config holds just its saved headers.
		mHttpHeaders.addAll(HeaderNames.getDefaultHeaders());
	}

	// Getters
	public List<HttpHeader> getHttpHeaders() { return mHttpHeaders; }
	
	/**
	 * Builds a new list on each call; getName() must not return null, or the filter throws.
	 */
	public List<HttpHeader> getNonEmptyHttpHeaders() {
		return mHttpHeaders.stream()
				.filter(h -> !h.getName().isEmpty())
				.collect(Collectors.toList());
	}
	
	/*
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		String lineSeperator = System.getProperty("line.separator");
		// Joins the headers with the platform line separator so each one prints on its own line.
		return "CustomHttpHeadersConfig [mHttpHeaders=" + StringUtils.join(mHttpHeaders, lineSeperator) + "]";
	}


}
