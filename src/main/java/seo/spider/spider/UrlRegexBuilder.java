package seo.spider.spider;

import java.net.URL;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.urlutil.URLFactory;
import uk.co.mivotor.utils.urlutil.URLUtil;

public class UrlRegexBuilder
{
	private static final Logger LOG = LogManager.getLogger(UrlRegexBuilder.class.getName());

	final boolean searchAllSubdomains;

	private final String encodedUrl;

	public UrlRegexBuilder(boolean searchAllSubdomains, String encodedUrl)
	{
		this.searchAllSubdomains = searchAllSubdomains;
		this.encodedUrl = encodedUrl;
	}

	/**
	 * Generate a regular expression matching this URL and anything that follows it.
	 */
	public String buildRegex()
	{
		LOG.debug(() -> "mEncodedUrl is :" + this.encodedUrl);
		String regex = "";
		try
		{
			URL url = URLFactory.createURL(encodedUrl);
			String host = effectiveHost(url);

			LOG.debug("host: '" + host + "'");
			String hostRegex;
			if (!searchAllSubdomains && host.startsWith("www."))
			{
				// make sure to remove any www from host, so as we can escape
				// the host BEFORE adding "(www.)?"
				String nonWwwHost = host.replace("www.", "");

				LOG.debug("host minus www: '" + nonWwwHost + "'");

				hostRegex = "(" + Pattern.quote("www.") + ")?"
						+ Pattern.quote(nonWwwHost);
				LOG.debug("host quoted: '" + hostRegex + "'");
			}
			else
			{
				// Include subdomains and make sure to escape parts between.
				hostRegex = "([A-Za-z0-9-\\.]*"
						+ Pattern.quote(".")
						+ ")?"
						+ Pattern.quote(host);
			}

			int port = url.getPort();
			String portRegex = portSuffix(port);

			regex = "^http(s)?://" + hostRegex + portRegex;

			String file = url.getFile();
			
			if(file.isEmpty()){
				file = "/";
			}
					
			regex += Pattern.quote(file);

			// allow anything at the end of the url
			regex += "(?s).*";

		}
		catch (Exception e)
		{
			LOG.warn("Issue generating regex for url: '" + encodedUrl
					+ "', exception: " + e + ", mSearchAllSubdomains: "
					+ searchAllSubdomains, e);
		}
		return regex;
	}

	@Override
	public String toString()
	{
		return "SEOUrlString [mEncodedUrl=" + encodedUrl + "]";
	}

	private String portSuffix(int port)
	{
		String portString = Integer.toString(port);

		String returnValue;
		if ("-1".equals(portString))
		{
			returnValue = "";
		}
		else
		{
			returnValue = ":" + portString;
		}

		return returnValue;
	}

	private String effectiveHost(URL url)
	{
		String host = url.getHost();

		if (searchAllSubdomains)
		{
			int indexOfFirstDot = host.indexOf('.');
			if (indexOfFirstDot != -1 && host.length() > indexOfFirstDot)
			{
				String subDomainStrippedHost = host.substring(indexOfFirstDot + 1);
				String publicSuffix = URLUtil.getPublicSuffix(host);
				if (!subDomainStrippedHost.equals(publicSuffix))
				{
					host = subDomainStrippedHost;
				}
				else
				{
					// stripping the first label would leave only the public
					// suffix, which would match every site under it.
					LOG.debug(() -> "Ignoring all subdomains setting, else we would crawl the whole of " + publicSuffix);
				}
			}
		}

		return host;
	}
}
