/*
 * Finds exact duplicates of a URL among the records of a content request by comparing MD5 sums,
 * and separately computes MinHash signatures for text. findDuplicates runs only when hash
 * extraction is enabled and the record passes isEligible. It then scans every record in the
 * request, skips the record itself through isSameItem, and reports each MD5 match with the other
 * record's indexability reasons. calculateMinHash is not used by findDuplicates.
 */
package uk.co.mivotor.seospider.content;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.lucene.analysis.Analyzer;
import org.codelibs.minhash.MinHash;

import seo.spider.ui.duplicatecontent.DuplicateContentDetailsInfo;

import uk.co.mivotor.seospider.data.IndexabilityChecks;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.urls.ContentRequest;

public class DuplicateFinder
{
    private DuplicateFinder()
    {

    }

    private static final Logger LOG = LogManager.getLogger(DuplicateFinder.class.getName());

    /**
     * @param text The text upon which to calculate the minhash.
     * @param url The URL where the text comes from.  Only used for logging if the calculation fails.
     * @return A byte array with the calculated minhash, or an empty byte array if the text is empty or the
     * minhash couldn't be calculated.
     */
    public static byte[] calculateMinHash(String text, String url)
    {
        // A null text throws NullPointerException here instead of returning the empty array.
        if (!text.isEmpty())
        {
            try
            {
                // A new analyzer is built on every call, so no analyzer is shared between calls or
                // threads.
                Analyzer mainAnalyzer = MinHash.createAnalyzer(1, 0, 128);
                return MinHash.calculate(mainAnalyzer, text);
            }
            catch (IOException e)
            {
                // Only the URL is logged, not the exception. Callers receive the same empty array
                // as for empty text, so a failure cannot be told apart from empty input.
                LOG.warn("Could not calculate minHash for {}", url);
            }
        }
        return new byte[0];
    }

    public static boolean isEligible(UrlRecord urlRecord)
    {
        // When the indexable-only setting is off, every record is eligible. When it is on, only
        // indexable records are eligible.
        return !urlRecord.getCrawlContext().getConfig().getDuplicateConfig().isOnlyIndexableForDuplicates()
                || IndexabilityChecks.isIndexable(urlRecord);
    }

    public static boolean isSameItem(UrlRecord urlRecord, UrlRecord otherUrlRecord)
    {
        // Identity is by encoded URL, so two distinct record objects with the same URL count as
        // the same item.
        return otherUrlRecord.getEncodedUrl().equals(urlRecord.getEncodedUrl());
    }

    public static List<DuplicateContentDetailsInfo> findDuplicates(UrlRecord urlRecord,
                                                                   ContentRequest contentRequest)
    {
        List<DuplicateContentDetailsInfo> duplicates = new ArrayList<>();
        // When hash extraction is disabled, the scan is skipped and an empty list is returned.
        if (urlRecord.getCrawlContext().getConfig().getCrawlConfig().getExtractHashValue()
                && isEligible(urlRecord))
        {
            for (UrlRecord otherUrlRecord : contentRequest)
            {
                // The self-match is excluded first, and the eligibility check runs only after the
                // MD5 sums match.
                if (!isSameItem(urlRecord, otherUrlRecord)
                        && urlRecord.getMd5sum().equals(otherUrlRecord.getMd5sum())
                        && isEligible(otherUrlRecord))
                {
                    // An exact MD5 match is always reported as 100.
                    duplicates.add(new DuplicateContentDetailsInfo(
                            urlRecord.getEncodedUrl(), otherUrlRecord.getEncodedUrl(), 100,
                            IndexabilityChecks.getReasonsText(otherUrlRecord)));
                }
            }
        }
        return duplicates;
    }
}
