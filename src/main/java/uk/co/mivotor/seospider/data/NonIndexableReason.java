/*
 * Lists the reasons a crawled URL can count as non-indexable, each with a display name, a
 * predicate over UrlRecord and an exclusive flag. addIfNonIndexable appends the reason when its
 * predicate matches. It returns true only for an exclusive match, which a caller walking the
 * constants in order can use to stop early.
 */
package uk.co.mivotor.seospider.data;

import java.util.List;
import java.util.function.Predicate;

import seo.spider.seoelements.DirectivesElement;
import uk.co.mivotor.utils.utils.Translatable;

public enum NonIndexableReason implements Translatable
{
	/**
	 * Handles a null record explicitly; the lambdas below call methods on the record directly.
	 */
	NOT_CRAWLED("Not crawled", true, (u) -> u == null || HttpStatusChecks.isConnectionError(u)),
	MAX_PAGE_SIZE_EXCEEDED("Max Page Size Exceeded", true, (u) -> u.getBodySize() > u.getCrawlContext().getConfig().getCrawlConfig().getMaxPageSizeBytes()),
	BLOCKED_BY_ROBOTS("Blocked by robots.txt", true, PageData::isExternal),
	NO_RESPONSE("No Response", true, HttpStatusChecks::isNoResponse),
	REDIRECTED("Redirected", true, (u) -> !u.isSelfRefMetaRefresh() && (u.isRedirect() || HttpStatusChecks.isRedirect(u))),
	SELF_REF_META_REFRESH("Self Referencing Meta refresh", true, (u) -> u.isRedirect() && u.isSelfRefMetaRefresh()
		&& u.getCrawlContext().getConfig().getCrawlConfig().getRespectSelfRefMetaRefresh()),
	CLIENT_ERROR("Client Error", true, HttpStatusChecks::isClientError),
	SERVER_ERROR("Server Error", true, HttpStatusChecks::isServerError),
	CANONICALISED("Canonicalised", false, PageData::isCanonicalised),
	NO_INDEX("noindex", false, DirectivesElement::hasNoindexDirective);

	private final String mUserFacingName;
	private final boolean mExclusive;
	private final Predicate<UrlRecord> mIsNonIndexableForThisReason;

	NonIndexableReason(final String userFacingName, final boolean isExclusive, final Predicate<UrlRecord> isNonIndexableForThisReason)
	{
		this.mUserFacingName = userFacingName;
		this.mExclusive = isExclusive;
		this.mIsNonIndexableForThisReason = isNonIndexableForThisReason;
	}

	@Override
	public String getLocalizedName()
	{
		return mUserFacingName;
	}

	public boolean isNonIndexable(final UrlRecord urlRecord)
	{
		return mIsNonIndexableForThisReason.test(urlRecord);
	}

	public boolean isExclusive()
	{
		return mExclusive;
	}

	/**
	 * Returns false when the predicate fails and mExclusive when it matches, so matches on
	 * CANONICALISED or NO_INDEX are recorded but report false.
	 */
	boolean addIfNonIndexable(final UrlRecord urlRecord, final List<NonIndexableReason> reasons)
	{
		if (mIsNonIndexableForThisReason.test(urlRecord))
		{
			reasons.add(this);
			return mExclusive;
		}
		return false;
	}
}
