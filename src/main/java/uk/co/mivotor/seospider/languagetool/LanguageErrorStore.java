/*
 * Moves language error collections between memory and the crawl's language error store, where each
 * URL's entry is keyed by its encoded URL. saveCollection turns a collection into a record through
 * buildStorageRecord, which holds the JSON data, the language code and the spelling and grammar
 * counts. loadCollection reads the JSON back, while loadLanguageInfo reads only the code and
 * counts. Both loads fall back to a shared empty value when the URL has no entry.
 */
package uk.co.mivotor.seospider.languagetool;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.db.utils.ByteArray;
import uk.co.mivotor.seospider.api.results.AhrefsMetricsRecord;
import uk.co.mivotor.seospider.data.LanguageInfo;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.db.LanguageErrorDataFields;
import uk.co.mivotor.seospider.storage.StorageContext;
import seo.spider.results.ResultsContext;

public class LanguageErrorStore {

    private static final Logger logger = LogManager.getLogger(LanguageErrorStore.class);

    private LanguageErrorStore() {
    }

    public static LanguageErrorCollection loadCollection(UrlRecord nearestUrlRecord) {
        // Returned unchanged when the URL has no stored entry.
        LanguageErrorCollection collection = LanguageErrorCollection.EMPTY;

        ResultsContext results = nearestUrlRecord.getCrawlContext();
        AhrefsMetricsRecord analyticsRecord = results.getResults().getLanguageErrorStore()
            .getEntry(nearestUrlRecord.getEncodedUrl());
        if (analyticsRecord != null) {
            ByteArray json = (ByteArray) analyticsRecord
                .getValue(LanguageErrorDataFields.languageErrorDataField.getFieldName());
            collection = LanguageErrorCollection.fromJson(json);
        }

        return collection;
    }

    public static LanguageInfo loadLanguageInfo(
        UrlRecord nearestUrlRecord) {
        // Stays NONE, with no storage context set, when no entry exists.
        LanguageInfo languageInfo = LanguageInfo.NONE;
        ResultsContext results = nearestUrlRecord.getCrawlContext();

        AhrefsMetricsRecord analyticsRecord = results.getResults().getLanguageErrorStore()
            .getEntry(nearestUrlRecord.getEncodedUrl());
        if (analyticsRecord != null) {
            // The cast unboxes each stored count to an int.
            int spellingErrors = (int) analyticsRecord
                .getValue(LanguageErrorDataFields.spellingErrorsField.getFieldName());
            int grammarErrors = (int) analyticsRecord
                .getValue(LanguageErrorDataFields.grammarErrorsField.getFieldName());
            String languageCode = (String) analyticsRecord
                .getValue(LanguageErrorDataFields.languageCodeField.getFieldName());
            languageInfo = new LanguageInfo(languageCode, spellingErrors, grammarErrors);
            languageInfo.setStorageContext(results.getStorage().getStorageContext());
        }

        return languageInfo;
    }

    public static void saveCollection(UrlRecord nearestUrlRecord,
        LanguageErrorCollection collection) {
        // only save collections other than the empty one
        if (collection != LanguageErrorCollection.EMPTY) {
            // Reached only when the collection is not the shared EMPTY instance; the check
            // compares references, so a distinct collection holding no errors is still stored.
            StorageContext ctx = nearestUrlRecord.getCrawlContext().getStorage().getStorageContext();

            AhrefsMetricsRecord analyticsRecord = buildStorageRecord(ctx, collection);

            // store the record in the database under the url's key
            nearestUrlRecord.getCrawlContext().getResults().getLanguageErrorStore()
                .putEntry(nearestUrlRecord.getEncodedUrl(), analyticsRecord);
        }
    }

    public static AhrefsMetricsRecord buildStorageRecord(StorageContext ctx,
        LanguageErrorCollection collection) {
        AhrefsMetricsRecord analyticsRecord = new AhrefsMetricsRecord(ctx);
        ByteArray json = LanguageErrorCollection.toJson(collection);
        // Data over 500000000 bytes is left out of the record, but the language code and both
        // counts below are still put, so loadLanguageInfo still returns them for that URL.
        if (json.length() <= 500000000) {
            analyticsRecord.put(LanguageErrorDataFields.languageErrorDataField.getFieldName(), json);
        } else {
            logger.error(
                () -> "not storing languageErrorCollection json as it exceeds 500000000 bytes");
        }

        analyticsRecord
            .put(LanguageErrorDataFields.languageCodeField.getFieldName(), collection.getLangCode());
        analyticsRecord
            .put(LanguageErrorDataFields.spellingErrorsField.getFieldName(),
                collection.getNumSpellingErrors());
        analyticsRecord
            .put(LanguageErrorDataFields.grammarErrorsField.getFieldName(),
                collection.getNumGrammarErrors());
        return analyticsRecord;
    }

    public static void clearErrorStore(ResultsContext results) {
        // Removes every URL's entry, so later loads return EMPTY and NONE until collections are
        // saved again.
        results.getResults().getLanguageErrorStore().clear();
    }

}
