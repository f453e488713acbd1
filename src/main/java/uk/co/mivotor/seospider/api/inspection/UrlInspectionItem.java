/*
 * Defines each stored URL-inspection column and gives each constant its own path. An extractor
 * pulls a value from a URLInspectionResult, and the in-translator turns it into its DB form (enum
 * to ordinal, JSON to compressed bytes). The out-translator reverses that on read, and the
 * formatter turns it into display text. Each constant also carries the DB field name and SQL type,
 * the table title and width, and a factory for its ColumnData. translateDbValue finds a constant
 * by stored field name to decode a raw DB value. Because enums round-trip through ordinals,
 * reading back relies on each API enum keeping its constant order.
 */
package uk.co.mivotor.seospider.api.inspection;

import java.io.IOException;
import java.time.Instant;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.UnaryOperator;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.columndata.ColumnData;
import seo.spider.columndata.ColumnFormatter;

import uk.co.mivotor.db.utils.ByteArray;
import uk.co.mivotor.db.utils.DBHelpers;
import uk.co.mivotor.db.utils.DbInputOutputType;
import uk.co.mivotor.db.utils.TableFieldDataType;
import uk.co.mivotor.seospider.api.ApiRequestStatus;
import uk.co.mivotor.seospider.api.ApiEnum;
import uk.co.mivotor.seospider.api.results.AhrefsMetricsRecord;
import uk.co.mivotor.seospider.api.inspection.json.AmpResultsVerdict;
import uk.co.mivotor.seospider.api.inspection.json.CrawlingUserAgent;
import uk.co.mivotor.seospider.api.inspection.json.IndexStatusInspectionResult;
import uk.co.mivotor.seospider.api.inspection.json.IndexingState;
import uk.co.mivotor.seospider.api.inspection.json.MobileUsabilityVerdict;
import uk.co.mivotor.seospider.api.inspection.json.PageFetchState;
import uk.co.mivotor.seospider.api.inspection.json.RichResultsVerdict;
import uk.co.mivotor.seospider.api.inspection.json.RobotsTxtState;
import uk.co.mivotor.seospider.api.inspection.json.URLInspectionResult;
import uk.co.mivotor.seospider.localisation.Localisation;
import uk.co.mivotor.utils.string.SfStringUtils;
import uk.co.mivotor.utils.utils.DigitalStorageConversions;

public enum UrlInspectionItem {
    /**
     * Arguments run: field name, SQL type, ColumnData factory, column title, width, DB I/O type,
     * extractor, in-translator, out-translator, formatter. Both request items have fixed field
     * names and no extractor, so extractData returns null for them. The status is shown through
     * requestStatusName rather than ColumnFormatter.
     */
    REQUEST_STATUS("SF_REQUEST_STATUS_KEY", "INT", UrlInspectionItem::newPlainColumnData, Localisation.get("table.column.gsc.inspection.status"), 100, DbInputOutputType.INT, null, UrlInspectionItem::toOrdinal, rawStatus -> lookupEnumValue(rawStatus, Arrays.asList(ApiRequestStatus.values())), UrlInspectionItem::requestStatusName),
    REQUEST_ERROR("SF_REQUEST_ERROR_KEY", "VARCHAR(10000)", UrlInspectionItem::newPlainColumnData, Localisation.get("table.column.gsc.inspection.error"), 100, DbInputOutputType.STRING, null, UrlInspectionItem::identity, UrlInspectionItem::identity, ColumnFormatter::format),
    /**
     * From here on the field name is null, so the constructor derives it from the constant name.
     */
    SUMMARY(null, "VARCHAR(10000)", UrlInspectionItem::newPlainColumnData, Localisation.get("table.column.gsc.inspection.summary"), 200, DbInputOutputType.STRING, URLInspectionResult::getSummary, UrlInspectionItem::identity, UrlInspectionItem::identity, ColumnFormatter::format),
    COVERAGE_STATE(null, "VARCHAR(10000)", UrlInspectionItem::newPlainColumnData, Localisation.get("table.column.gsc.inspection.coverage_state"), 200, DbInputOutputType.STRING, result -> result.getIndexStatusResult().getCoverageState(), UrlInspectionItem::identity, UrlInspectionItem::identity, ColumnFormatter::format),
    LAST_CRAWL_TIME(null, "VARCHAR(10000)", UrlInspectionItem::newPlainColumnData, Localisation.get("table.column.gsc.inspection.last_crawl_time"), 150, DbInputOutputType.STRING, result -> result.getIndexStatusResult().getLastCrawlTime(), UrlInspectionItem::identity, UrlInspectionItem::identity, ColumnFormatter::format),
    /**
     * Computed at extraction time rather than read from the result, so the stored count is
     * relative to when extraction ran. It is the only item built with IndexedColumnData.
     */
    DAYS_SINCE_LAST_CRAWL(null, "VARCHAR(10000)", UrlInspectionItem::newIndexedColumnData, Localisation.get("table.column.gsc.inspection.days_since_last_crawl"), 100, DbInputOutputType.STRING, UrlInspectionItem::daysSinceLastCrawl, UrlInspectionItem::identity, UrlInspectionItem::identity, ColumnFormatter::format),
    /**
     * INT items store the API enum's ordinal and map it back through lookupEnumValue, using that
     * same enum's values() list.
     */
    CRAWLED_AS(null, "INT", UrlInspectionItem::newPlainColumnData, Localisation.get("table.column.gsc.inspection.crawled_as"), 120, DbInputOutputType.INT, result -> result.getIndexStatusResult().getCrawlingUserAgent(), UrlInspectionItem::toOrdinal, rawUserAgent -> lookupEnumValue(rawUserAgent, Arrays.asList(CrawlingUserAgent.values())), ColumnFormatter::format),
    ROBOTS_TXT_STATE(null, "INT", UrlInspectionItem::newPlainColumnData, Localisation.get("table.column.gsc.inspection.robots_txt_state"), 120, DbInputOutputType.INT, result -> result.getIndexStatusResult().getRobotsTxtState(), UrlInspectionItem::toOrdinal, rawState -> lookupEnumValue(rawState, Arrays.asList(RobotsTxtState.values())), ColumnFormatter::format),
    PAGE_FETCH_STATE(null, "INT", UrlInspectionItem::newPlainColumnData, Localisation.get("table.column.gsc.inspection.page_fetch_state"), 120, DbInputOutputType.INT, result -> result.getIndexStatusResult().getPageFetchState(), UrlInspectionItem::toOrdinal, rawState -> lookupEnumValue(rawState, Arrays.asList(PageFetchState.values())), ColumnFormatter::format),
    INDEXING_STATE(null, "INT", UrlInspectionItem::newPlainColumnData, Localisation.get("table.column.gsc.inspection.indexing_state"), 120, DbInputOutputType.INT, result -> result.getIndexStatusResult().getIndexingState(), UrlInspectionItem::toOrdinal, rawState -> lookupEnumValue(rawState, Arrays.asList(IndexingState.values())), ColumnFormatter::format),
    USER_CANONICAL(null, "VARCHAR(10000)", UrlInspectionItem::newPlainColumnData, Localisation.get("table.column.gsc.inspection.user_canonical"), 300, DbInputOutputType.STRING, result -> result.getIndexStatusResult().getUserCanonical(), UrlInspectionItem::identity, UrlInspectionItem::identity, ColumnFormatter::format),
    GOOGLE_CANONICAL(null, "VARCHAR(10000)", UrlInspectionItem::newPlainColumnData, Localisation.get("table.column.gsc.inspection.google_canonical"), 300, DbInputOutputType.STRING, result -> result.getIndexStatusResult().getGoogleCanonical(), UrlInspectionItem::identity, UrlInspectionItem::identity, ColumnFormatter::format),
    MOBILE_USABILITY_VERDICT(null, "INT", UrlInspectionItem::newPlainColumnData, Localisation.get("table.column.gsc.inspection.mobile_usability_verdict"), 120, DbInputOutputType.INT, URLInspectionResult::getMobileUsabilityVerdict, UrlInspectionItem::toOrdinal, verdict -> lookupEnumValue(verdict, Arrays.asList(MobileUsabilityVerdict.values())), ColumnFormatter::format),
    MOBILE_USABILITY_ISSUES(null, "VARCHAR(10000)", UrlInspectionItem::newPlainColumnData, Localisation.get("table.column.gsc.inspection.mobile_usability_issues"), 300, DbInputOutputType.STRING, URLInspectionResult::getMobileUsabilityIssuesAsString, UrlInspectionItem::identity, UrlInspectionItem::identity, ColumnFormatter::format),
    AMP_RESULTS_VERDICT(null, "INT", UrlInspectionItem::newPlainColumnData, Localisation.get("table.column.gsc.inspection.amp_verdict"), 120, DbInputOutputType.INT, URLInspectionResult::getAmpInspectionVerdict, UrlInspectionItem::toOrdinal, verdict -> lookupEnumValue(verdict, Arrays.asList(AmpResultsVerdict.values())), ColumnFormatter::format),
    AMP_ISSUES(null, "VARCHAR(10000)", UrlInspectionItem::newPlainColumnData, Localisation.get("table.column.gsc.inspection.amp_issues"), 300, DbInputOutputType.STRING, URLInspectionResult::getAmpIssuesAsString, UrlInspectionItem::identity, UrlInspectionItem::identity, ColumnFormatter::format),
    RICH_RESULTS_VERDICT(null, "INT", UrlInspectionItem::newPlainColumnData, Localisation.get("table.column.gsc.inspection.rich_results_verdict"), 120, DbInputOutputType.INT, URLInspectionResult::getRichResultsInspectionVerdict, UrlInspectionItem::toOrdinal, verdict -> lookupEnumValue(verdict, Arrays.asList(RichResultsVerdict.values())), ColumnFormatter::format),
    RICH_RESULTS_TYPES(null, "VARCHAR(10000)", UrlInspectionItem::newPlainColumnData, Localisation.get("table.column.gsc.inspection.rich_results_types"), 300, DbInputOutputType.STRING, URLInspectionResult::getRichResultsTypes, UrlInspectionItem::identity, UrlInspectionItem::identity, ColumnFormatter::format),
    RICH_RESULTS_TYPE_ERRORS(null, "VARCHAR(10000)", UrlInspectionItem::newPlainColumnData, Localisation.get("table.column.gsc.inspection.rich_results_type_errors"), 300, DbInputOutputType.STRING, URLInspectionResult::getRichResultsTypeErrors, UrlInspectionItem::identity, UrlInspectionItem::identity, ColumnFormatter::format),
    RICH_RESULTS_TYPE_WARNINGS(null, "VARCHAR(10000)", UrlInspectionItem::newPlainColumnData, Localisation.get("table.column.gsc.inspection.rich_results_type_warnings"), 300, DbInputOutputType.STRING, URLInspectionResult::getRichResultsTypeWarnings, UrlInspectionItem::identity, UrlInspectionItem::identity, ColumnFormatter::format),
    /**
     * Has a blank title and zero width, and getNonJsonItems leaves it out. The 1000000 length in
     * its type matches the character limit that compressJson checks.
     */
    JSON(null, TableFieldDataType.customLengthJson(1000000), UrlInspectionItem::newPlainColumnData, "", 0, DbInputOutputType.JSON, URLInspectionResult::getJson, UrlInspectionItem::compressJson, UrlInspectionItem::decompressJson, ColumnFormatter::format),
    ;

    private static final Logger logger = LogManager.getLogger(UrlInspectionItem.class);

    private final String mFieldName;
    private final String mColumnName;
    private final BiFunction<UrlInspectionItem, Boolean, ColumnData> mColumnDataFactory;
    private final int mColumnWidth;
    private final String mFieldType;
    private final DbInputOutputType mDbInputOutputType;
    /**
     * Null for REQUEST_STATUS and REQUEST_ERROR, whose values do not come from the inspection
     * result.
     */
    private final Function<URLInspectionResult, Object> mDataExtractor;
    /**
     * Converts an extracted value into what is written to the DB; mDbDataTranslatorOut undoes it
     * when the value is read back.
     */
    private final UnaryOperator<Object> mDbDataTranslatorIn;
    private final UnaryOperator<Object> mDbDataTranslatorOut;
    private final Function<Object, String> mColumnFormatter;

    UrlInspectionItem(String fieldName,
            String fieldType,
            BiFunction<UrlInspectionItem, Boolean, ColumnData> columnDataFactory,
            String columnName,
            int columnWidth,
            DbInputOutputType dbInputOutputType,
            Function<URLInspectionResult, Object> dataExtractor,
            UnaryOperator<Object> dbDataTranslatorIn,
            UnaryOperator<Object> dbDataTranslatorOut,
            Function<Object, String> columnFormatter) {
        // A null field name falls back to a SQL-safe form of the constant name, so SUMMARY's field
        // is DBHelpers.safeSql("SUMMARY").
        mFieldName = fieldName != null ? fieldName : DBHelpers.safeSql(name());
        mFieldType = fieldType;
        mColumnDataFactory = columnDataFactory;
        mColumnName = columnName;
        mColumnWidth = columnWidth;
        mDbInputOutputType = dbInputOutputType;
        mDataExtractor = dataExtractor;
        mDbDataTranslatorIn = dbDataTranslatorIn;
        mDbDataTranslatorOut = dbDataTranslatorOut;
        mColumnFormatter = columnFormatter;
    }

    public String getFieldName() {
        return mFieldName;
    }

    public String getColumnName() {
        return mColumnName;
    }

    public int getColumnWidth() {
        return mColumnWidth;
    }

    public String getFieldType() {
        return mFieldType;
    }

    public DbInputOutputType getDbInputOutputType() {
        return mDbInputOutputType;
    }

    /**
     * Returns this item's data from the given {@link URLInspectionResult}.
     *
     * @param indexResult the inspection result to read from
     *
     * @return the extracted data, or null if this item has no extractor
     */
    public Object extractData(URLInspectionResult indexResult) {
        return mDataExtractor != null ? mDataExtractor.apply(indexResult) : null;
    }

    public ColumnData createColumnData(boolean isForExport) {
        // Passes this constant to its factory, so DAYS_SINCE_LAST_CRAWL gets IndexedColumnData and
        // every other item gets PlainColumnData.
        return mColumnDataFactory.apply(this, isForExport);
    }

    public static List<UrlInspectionItem> getNonJsonItems() {
        // Builds a new list in declaration order holding every constant except JSON.
        return Arrays.stream(values()).
                filter(item -> item != JSON).
                collect(Collectors.toList());
    }

    public UnaryOperator<Object> getDbDataTranslatorIn() {
        return mDbDataTranslatorIn;
    }

    public UnaryOperator<Object> getDbDataTranslatorOut() {
        return mDbDataTranslatorOut;
    }

    public Function<Object, String> getColumnFormatter() {
        return mColumnFormatter;
    }

    public <T> T readValue(AhrefsMetricsRecord filteredDataSet, Class<T> valueType) {
        // Looks the value up by DB field name, not by column title. Class.cast passes null through
        // and throws ClassCastException if the stored value has another type.
        return valueType.cast(filteredDataSet.getValue(mFieldName));
    }

    public static Object translateDbValue(String fieldName, Object value) {
        // Linear search over all constants by field name. fieldName must be non-null, because
        // equals is called on it.
        Optional<UrlInspectionItem> item = Arrays.stream(values()).
                filter(candidate -> fieldName.equals(candidate.getFieldName())).
                findFirst();
        if (item.isPresent()) {
            return item.get().getDbDataTranslatorOut().apply(value);
        }
        // An unknown field name gets its value back unchanged, so every column of a row can go
        // through this method.
        return value;
    }

    private static ColumnData newIndexedColumnData(UrlInspectionItem insItem, boolean isForExport) {
        return new IndexedColumnData(insItem, isForExport);
    }

    private static ColumnData newPlainColumnData(UrlInspectionItem insItem, boolean isForExport) {
        return new PlainColumnData(insItem, isForExport);
    }

    private static String requestStatusName(Object rawStatus) {
        // Anything that is not an ApiRequestStatus shows UNKNOWN's localized name. This covers
        // null and an out-of-range ordinal that lookupEnumValue returned unchanged.
        ApiRequestStatus requestStatus = ApiRequestStatus.UNKNOWN;

        if (rawStatus instanceof ApiRequestStatus) {
            requestStatus = (ApiRequestStatus) rawStatus;
        }

        return requestStatus.getLocalizedName();
    }

    /**
     * Used where the DB form and the display form are the same, as for the string items.
     */
    private static Object identity(Object object) {
        return object;
    }

    // Stores API enums by their ordinal
    private static Object toOrdinal(Object object) {
        if (object instanceof ApiEnum) {
            // The round trip assumes ordinal() equals the constant's position in values(), since
            // lookupEnumValue indexes that list.
            return ((ApiEnum) object).ordinal();
        }

        // Null or any non-ApiEnum input gives null rather than a number.
        return null;
    }

    // Maps a stored ordinal back to the matching enum constant
    private static Object lookupEnumValue(Object ordinal, List<?> values) {
        if (ordinal instanceof Number) {
            int ordinalValue = (Integer) ordinal;

            // For example, a stored 2 against a three-constant list returns the third constant,
            // while a stored 5 is out of range and is returned as 5.
            if (ordinalValue < values.size()) {
                return values.get(ordinalValue);
            }
        }

        // Non-numeric input, including null, is also returned unchanged.
        return ordinal;
    }

    private static ByteArray compressJson(Object json) {
        // Stays empty for non-String input or for JSON longer than 1000000 characters, so an empty
        // ByteArray is what gets stored in those cases.
        ByteArray compressedJson = new ByteArray();

        if (json instanceof String) {
            String jsonString = (String) json;
            // The limit counts characters before compression, not the compressed size.
            if (jsonString.length() <= 1000000) {
                compressedJson = new ByteArray(SfStringUtils.compress(jsonString));
            } else {
                // The supplier form builds the message only if error logging is enabled.
                logger.error(() -> "json length " + jsonString.length() + " exceeds max of " + DigitalStorageConversions.getDisplaySize(1000000L));
            }
        }

        return compressedJson;
    }

    private static String decompressJson(Object compressedJsonByteArray) {
        // Non-ByteArray input, or an IOException while decompressing, leaves this empty string as
        // the result; the error is logged, not rethrown.
        String decompressedJson = "";

        if (compressedJsonByteArray instanceof ByteArray) {
            ByteArray compressedJson = (ByteArray) compressedJsonByteArray;
            try {
                decompressedJson = SfStringUtils.uncompress(compressedJson.getBytes());
            } catch (IOException e) {
                logger.error("Unable to extract json: {}", e, e);
            }
        }

        return decompressedJson;
    }

    private static String daysSinceLastCrawl(URLInspectionResult insRes) {
        // Also returned when the index status is missing.
        String days = "N/A";
        IndexStatusInspectionResult indexStatusResult = insRes.getIndexStatusResult();
        if (indexStatusResult != null) {
            String lastCrawlTimeStr = indexStatusResult.getLastCrawlTime();
            try {
                // Instant.parse needs an ISO-8601 instant such as one ending in Z, and any other
                // text falls through to "N/A".
                Instant lastCrawlInstant = Instant.parse(lastCrawlTimeStr);
                // DAYS.between counts whole days and truncates, so a crawl 36 hours ago gives "1"
                // and a crawl 20 hours ago gives "0".
                days = String.valueOf(ChronoUnit.DAYS.between(lastCrawlInstant, Instant.now()));
            } catch (DateTimeParseException e) {
                // Ignore, just return the default "N/A"
            }
        }
        return days;
    }
}
