/*
 * Models one Strict-Transport-Security policy for a domain, which can only be built through parse
 * from the raw header value. parse returns an empty Optional when max-age is missing or not an
 * int. Otherwise the expiry is fixed at construction as the current epoch seconds plus max-age,
 * and isExpired checks against it later.
 */
package seo.spider.spider;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import org.apache.http.HeaderElement;
import org.apache.http.message.BasicHeaderValueParser;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class HstsHost
{
	private static final Logger	logger							= LogManager.getLogger(HstsHost.class);

	private final String		mDomain;
	private final long			mMaxAge;
	private final boolean		mIncludeSubDomains;

	/**
	 * Absolute expiry in epoch seconds; a max-age of 0 makes the host expired at once.
	 */
	private final long			mExpiresAt;

	private HstsHost(final String pDomain, final long pMaxAge, final boolean pIncludeSubDomains)
	{
		mDomain = pDomain;
		mMaxAge = pMaxAge;
		mIncludeSubDomains = pIncludeSubDomains;
		mExpiresAt = currentTimeSeconds() + pMaxAge;
	}

	public static Optional<HstsHost> parse(final String pDomain, final String pHeaderValue)
	{
		HstsHost model = null;
		final List<HeaderElement> headerElements = Arrays.asList(BasicHeaderValueParser.parseElements(pHeaderValue, null));
		final var maxAge = headerElements.stream().filter(element -> "max-age".equalsIgnoreCase(element.getName()))
				.findFirst();

		if (maxAge.isPresent())
		{
			try
			{
				// A bare "max-age" with no value gives a null value, which parseInt also rejects
				// with NumberFormatException, so it is logged and ignored like a non-numeric
				// value.
				final int maxAgeValue = Integer.parseInt(maxAge.get().getValue());
				// For "max-age=31536000; includeSubDomains" the parser yields one element,
				// max-age, with the parameter includeSubDomains, so the flag is searched among
				// every element's parameters rather than among element names.
				final var subDomains = headerElements.stream().flatMap(element -> Arrays.asList(element.getParameters()).stream())
						.filter(pair -> "includeSubDomains".equalsIgnoreCase(pair.getName())).findFirst();
				final boolean includesSubDomains = subDomains.isPresent();
				model = new HstsHost(pDomain, maxAgeValue, includesSubDomains);
			}
			catch (final NumberFormatException e)
			{
				logger.debug(
						() -> "Failed to parse max-age value of " + maxAge.get().getValue() + " from domain:" + pDomain + " to a number, ignoring");
			}
		}
		else
		{
			logger.debug(() -> "max-age mandatory header value missing from domain:" + pDomain + ", ignoring");
		}
		return Optional.ofNullable(model);
	}

	public final String getDomain()
	{
		return mDomain;
	}

	public boolean matchesDomain(final String pHost)
	{
		// The leading dot keeps "badexample.com" from matching "example.com", while
		// "a.example.com" matches when subdomains are included.
		return mDomain.equalsIgnoreCase(pHost) || mIncludeSubDomains && pHost.endsWith("." + mDomain);
	}

	public boolean isExpired()
	{
		return currentTimeSeconds() >= mExpiresAt;
	}

	@Override
	public String toString()
	{
		return "HSTSHost [mDomain=" + mDomain + ", mMaxAge=" + mMaxAge + ", mIncludeSubDomains=" + mIncludeSubDomains + ", expired=" + isExpired()
				+ "]";
	}

	private long currentTimeSeconds()
	{
		return TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
	}

}
