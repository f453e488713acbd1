package uk.co.mivotor.seospider.content;

import uk.co.mivotor.db.utils.ByteArray;
import uk.co.mivotor.seospider.api.results.AhrefsMetricsRecord;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.db.NearDuplicateFields;
import seo.spider.results.ResultsContext;

/**
 * Stores and loads the similar instances part of the near duplicate content storage.  The similar URLs information
 * is stored in the database as a compressed JSON byte array.
 */
public class SimilarUrlsStorage
{
    /**
     * Stores the similar URLs in the database.
     * @param url The URL in the database for which the instances should be changed.
     * @param closestMatchPercentage the closest match percentage for that URL.
     * @param instances a SimilarUrls object containing the similar instances for that URL.
     * @param resultsContext the SEO Spider resultsContext upon which the database will be updated.
     */
    public static void store(String url,
                             int closestMatchPercentage,
                             SimilarUrls instances,
                             ResultsContext resultsContext)
    {
        AhrefsMetricsRecord fieldValueList =
                new AhrefsMetricsRecord(resultsContext.getStorage().getStorageContext());
        fieldValueList.put(NearDuplicateFields.closestMatchPercentageField.getFieldName(),
                closestMatchPercentage);
        fieldValueList.put(NearDuplicateFields.nearDuplicateCountField.getFieldName(),
                instances.size());
        ByteArray instanceArray = SimilarUrls.toJson(instances);
        fieldValueList.put(NearDuplicateFields.nearDuplicateInstancesField.getFieldName(), instanceArray);
        resultsContext.getResults().getNearDuplicateStore().putEntry(url, fieldValueList);
    }

    /**
     * Clears the stored similar URLs from the context provided.
     * @param resultsContext The resultsContext with the storage to be cleared.
     */
    public static void clear(ResultsContext resultsContext)
    {
        resultsContext.getResults().getNearDuplicateStore().clear();
    }

    /**
     * @param urlRecord The UrlRecord of the similar items to display.
     * @return a SimilarUrls object, possibly empty.
     */
    public static SimilarUrls load(UrlRecord urlRecord)
    {
        SimilarUrls instances = new SimilarUrls();
        AhrefsMetricsRecord fieldValueList = findRecord(urlRecord);
        if (fieldValueList != null)
        {
            ByteArray instanceArray = (ByteArray) fieldValueList.getValue(
                    NearDuplicateFields.nearDuplicateInstancesField.getFieldName());
            instances = SimilarUrls.fromJson(instanceArray);
        }
        return instances;
    }

    /**
     * @param urlRecord The UrlRecord
     * @return the closest match percentage to the UrlRecord, or -1 if nothing is stored for it.
     */
    public static int getPosition(UrlRecord urlRecord)
    {
        int closestMatchPercentage = -1;
        AhrefsMetricsRecord fieldValueList = findRecord(urlRecord);
        if (fieldValueList != null)
        {
            closestMatchPercentage = (int) fieldValueList.getValue(
                    NearDuplicateFields.closestMatchPercentageField.getFieldName());
        }
        return closestMatchPercentage;
    }

    /**
     * @param urlRecord A UrlRecord
     * @return the number of similar items attached to the UrlRecord, or -1 if nothing is stored for it.
     */
    public static int getSimilarCount(UrlRecord urlRecord)
    {
        int nearDuplicateCount = -1;
        AhrefsMetricsRecord fieldValueList = findRecord(urlRecord);
        if (fieldValueList != null)
        {
            nearDuplicateCount = (int) fieldValueList.getValue(
                    NearDuplicateFields.nearDuplicateCountField.getFieldName());
        }
        return nearDuplicateCount;
    }

    private static AhrefsMetricsRecord findRecord(UrlRecord urlRecord)
    {
        return urlRecord.getCrawlContext().getResults().getNearDuplicateStore().getEntry(urlRecord.getEncodedUrl());
    }
}
