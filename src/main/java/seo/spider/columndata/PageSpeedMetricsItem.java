/*
 * Defines the PageSpeed metrics the spider turns into columns. Each enum constant bundles a
 * LighthouseCategory, a display column name, an optional report column name, a width and a data
 * type. It also holds a function that pulls one raw value out of a PageSpeedResponse and a
 * function that turns a stored raw value into text (plain number, seconds from milliseconds, or
 * storage size). Some constants also carry a row filter, checked by passesFilter against the value
 * stored under the constant's field name, and a response-level validity predicate that gates the
 * page-level CrUX values. JSON_RESPONSE is the odd one out: its extractor serialises and
 * compresses the whole response into a ByteArray, decompressResponse turns such bytes back into a
 * response, and getExportableItems leaves that constant out. Every field is final and is set once
 * by the full constructor that all shorter overloads forward to.
 */
package seo.spider.columndata;

import com.google.gson.Gson;

import lombok.SneakyThrows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import org.apache.commons.lang.ObjectUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.db.utils.ByteArray;
import uk.co.mivotor.db.utils.DBHelpers;
import uk.co.mivotor.seospider.api.results.AhrefsMetricsRecord;
import uk.co.mivotor.seospider.api.pagespeed.LighthouseCategory;
import uk.co.mivotor.seospider.api.pagespeed.json.PageSpeedResponse;
import uk.co.mivotor.utils.string.SfStringUtils;
import uk.co.mivotor.utils.utils.DigitalStorageConversions;
import uk.co.mivotor.utils.utils.NumberFormat;

/**
 * Each constant is one metric column, and values() returns them in declaration order, which
 * getExportableItems keeps. Constants that pass a second string use it as the report column name;
 * the rest reuse the display name for both.
 */
public enum PageSpeedMetricsItem
{

//	JSON RESPONSE
	JSON_RESPONSE(LighthouseCategory.JSON_RESPONSE, "JSON Response", 144, PageSpeedDataType.JSON,
			PageSpeedMetricsItem::compressResponse, PageSpeedMetricsItem::formatValue),

//	LIGHTHOUSE METRICS
	PERFORMANCE_SCORE(LighthouseCategory.LIGHTHOUSE_METRICS, "Performance Score", 144, PageSpeedDataType.INT,
			response -> response.getLighthouseResult().getCategories().getPerformance().getScore(),
			PageSpeedMetricsItem::formatValue),

	/**
	 * Reads the same serverResponseTime overall-savings value as SERVER_RESPONSE_TIMES_SAVINGS_MS
	 * further down. The two differ only in category, column name and width.
	 */
	TIME_TO_FIRST_BYTE_MS(LighthouseCategory.LIGHTHOUSE_METRICS, "Time to First Byte (ms)", 166, PageSpeedDataType.INT,
			response -> response.getLighthouseResult().getAudits().getServerResponseTime().getOverallSavingsMs(),
			PageSpeedMetricsItem::formatValue),

	/**
	 * In this four-string form the display column is labelled in seconds because formatSeconds
	 * divides the extracted millisecond value by 1000. The report column keeps the millisecond
	 * label that matches the raw value. Example: a getMillis() of 1800 displays as 1.8.
	 */
	FIRST_CONTENTFUL_PAINT(LighthouseCategory.LIGHTHOUSE_METRICS, "First Contentful Paint Time (sec)", "First Contentful Paint Time (ms)", 224, PageSpeedDataType.FLOAT,
			response -> response.getLighthouseResult().getAudits().getFirstContentfulPaint().getMillis(),
			PageSpeedMetricsItem::formatSeconds),

	FIRST_CONTENTFUL_PAINT_SCORE(LighthouseCategory.LIGHTHOUSE_METRICS, "First Contentful Paint Score", 195, PageSpeedDataType.INT,
			response -> response.getLighthouseResult().getAudits().getFirstContentfulPaint().getScore(),
			PageSpeedMetricsItem::formatValue),

	SPEED_INDEX(LighthouseCategory.LIGHTHOUSE_METRICS, "Speed Index Time (sec)", "Speed Index Time (ms)", 170, PageSpeedDataType.FLOAT,
			response -> response.getLighthouseResult().getAudits().getSpeedIndex().getMillis(),
			PageSpeedMetricsItem::formatSeconds),

	SPEED_INDEX_SCORE(LighthouseCategory.LIGHTHOUSE_METRICS, "Speed Index Score", 141, PageSpeedDataType.INT,
			response -> response.getLighthouseResult().getAudits().getSpeedIndex().getScore(),
			PageSpeedMetricsItem::formatValue),

	LARGEST_CONTENTFUL_PAINT(LighthouseCategory.LIGHTHOUSE_METRICS, "Largest Contentful Paint Time (sec)", "Largest Contentful Paint Time (ms)", 250, PageSpeedDataType.FLOAT,
			response -> response.getLighthouseResult().getAudits().getLargestContentfulPaint().getMillis(),
			PageSpeedMetricsItem::formatSeconds),

	LARGEST_CONTENTFUL_PAINT_SCORE(LighthouseCategory.LIGHTHOUSE_METRICS, "Largest Contentful Paint Score", 141, PageSpeedDataType.INT,
			response -> response.getLighthouseResult().getAudits().getLargestContentfulPaint().getScore(),
			PageSpeedMetricsItem::formatValue),

	TIME_TO_INTERACTIVE(LighthouseCategory.LIGHTHOUSE_METRICS, "Time to Interactive (sec)", "Time to Interactive (ms)", 176, PageSpeedDataType.FLOAT,
			response -> response.getLighthouseResult().getAudits().getInteractive().getMillis(),
			PageSpeedMetricsItem::formatSeconds),

	TIME_TO_INTERACTIVE_SCORE(LighthouseCategory.LIGHTHOUSE_METRICS, "Time to Interactive Score", 180, PageSpeedDataType.INT,
			response -> response.getLighthouseResult().getAudits().getInteractive().getScore(),
			PageSpeedMetricsItem::formatValue),

	FIRST_MEANINGFUL_PAINT(LighthouseCategory.LIGHTHOUSE_METRICS, "First Meaningful Paint Time (sec)", "First Meaningful Paint Time (ms)", 228, PageSpeedDataType.FLOAT,
			response -> response.getLighthouseResult().getAudits().getFirstMeaningfulPaint().getMillis(),
			PageSpeedMetricsItem::formatSeconds),

	FIRST_MEANINGFUL_PAINT_SCORE(LighthouseCategory.LIGHTHOUSE_METRICS, "First Meaningful Paint Score", 198, PageSpeedDataType.INT,
			response -> response.getLighthouseResult().getAudits().getFirstMeaningfulPaint().getScore(),
			PageSpeedMetricsItem::formatValue),

	/**
	 * Unlike the other timing metrics in this group, this one is read through getMs(), typed INT
	 * and formatted with formatValue, so it stays in milliseconds.
	 */
	ESTIMATED_INPUT_LATENCY(LighthouseCategory.LIGHTHOUSE_METRICS, "Estimated Input Latency (ms)", 206, PageSpeedDataType.INT,
			response -> response.getLighthouseResult().getAudits().getEstimatedInputLatency().getMs(),
			PageSpeedMetricsItem::formatValue),

	ESTIMATED_INPUT_LATENCY_SCORE(LighthouseCategory.LIGHTHOUSE_METRICS, "Estimated Input Latency Score", 213, PageSpeedDataType.INT,
			response -> response.getLighthouseResult().getAudits().getEstimatedInputLatency().getScore(),
			PageSpeedMetricsItem::formatValue),

	FIRST_CPU_IDLE(LighthouseCategory.LIGHTHOUSE_METRICS, "First CPU Idle Time (sec)", "First CPU Idle Time (ms)", 178, PageSpeedDataType.FLOAT,
			response -> response.getLighthouseResult().getAudits().getFirstCpuIdle().getMillis(),
			PageSpeedMetricsItem::formatSeconds),

	FIRST_CPU_IDLE_SCORE(LighthouseCategory.LIGHTHOUSE_METRICS, "First CPU Idle Score", 149, PageSpeedDataType.INT,
			response -> response.getLighthouseResult().getAudits().getFirstCpuIdle().getScore(),
			PageSpeedMetricsItem::formatValue),

	/**
	 * This item is FLOAT-typed but formatted with formatValue rather than formatSeconds, so it is
	 * shown in milliseconds, under one name for both display and report. TOTAL_BLOCKING_TIME below
	 * follows the same pattern.
	 */
	MAX_POTENTIAL_FIRST_INPUT_DELAY(LighthouseCategory.LIGHTHOUSE_METRICS, "Max Potential First Input Delay (ms)", 240, PageSpeedDataType.FLOAT,
			response -> response.getLighthouseResult().getAudits().getMaxPotentialFirstInputDelay().getMillis(),
			PageSpeedMetricsItem::formatValue),

	MAX_POTENTIAL_FIRST_INPUT_DELAY_SCORE(LighthouseCategory.LIGHTHOUSE_METRICS, "Max Potential First Input Delay Score", 240, PageSpeedDataType.INT,
			response -> response.getLighthouseResult().getAudits().getMaxPotentialFirstInputDelay().getScore(),
			PageSpeedMetricsItem::formatValue),

	TOTAL_BLOCKING_TIME(LighthouseCategory.LIGHTHOUSE_METRICS, "Total Blocking Time (ms)", 240, PageSpeedDataType.FLOAT,
			response -> response.getLighthouseResult().getAudits().getTotalBlockingTime().getMillis(),
			PageSpeedMetricsItem::formatValue),

	TOTAL_BLOCKING_TIME_SCORE(LighthouseCategory.LIGHTHOUSE_METRICS, "Total Blocking Time Score", 240, PageSpeedDataType.INT,
			response -> response.getLighthouseResult().getAudits().getTotalBlockingTime().getScore(),
			PageSpeedMetricsItem::formatValue),

	/**
	 * The layout shift figure comes from getCls() and has no unit, so it is formatted as a plain
	 * number.
	 */
	CUMULATIVE_LAYOUT_SHIFT(LighthouseCategory.LIGHTHOUSE_METRICS, "Cumulative Layout Shift", 240, PageSpeedDataType.FLOAT,
			response -> response.getLighthouseResult().getAudits().getCumulativeLayoutShift().getCls(),
			PageSpeedMetricsItem::formatValue),

	CUMULATIVE_LAYOUT_SHIFT_SCORE(LighthouseCategory.LIGHTHOUSE_METRICS, "Cumulative Layout Shift Score", 240, PageSpeedDataType.INT,
			response -> response.getLighthouseResult().getAudits().getCumulativeLayoutShift().getScore(),
			PageSpeedMetricsItem::formatValue),

//	OVERVIEW
	TOTAL_OPPORTUNITY_SAVINGS_BYTES(LighthouseCategory.OVERVIEW, "Total Size Savings", "Total Size Savings (Bytes)", 166, PageSpeedDataType.INT,
			response -> response.getLighthouseResult().getAudits().getTotalOpportunitySavingsBytes(),
			PageSpeedMetricsItem::formatStorageSize),

	TOTAL_OPPORTUNITY_SAVINGS_MS(LighthouseCategory.OVERVIEW, "Total Time Savings (ms)", 166, PageSpeedDataType.INT,
			response -> response.getLighthouseResult().getAudits().getTotalOpportunitySavingsMs(),
			PageSpeedMetricsItem::formatValue),

	TOTAL_REQUESTS(LighthouseCategory.OVERVIEW, "Total Requests", 117, PageSpeedDataType.INT,
			response -> response.getLighthouseResult().getAudits().getResourceSummary().getTotalRequests(),
			PageSpeedMetricsItem::formatValue),

	/**
	 * Each size item in this group pairs a unitless display name, rendered by formatStorageSize
	 * from a byte count, with a report name labelled in bytes. The matching count items keep one
	 * name and plain number formatting.
	 */
	TOTAL_PAGE_SIZE(LighthouseCategory.OVERVIEW, "Total Page Size", "Total Page Size (bytes)", 121, PageSpeedDataType.INT,
			response -> response.getLighthouseResult().getAudits().getResourceSummary().getTotalPageSize(),
			PageSpeedMetricsItem::formatStorageSize),

	HTML_SIZE(LighthouseCategory.OVERVIEW, "HTML Size", "HTML Size (bytes)", 92, PageSpeedDataType.INT,
			response -> response.getLighthouseResult().getAudits().getResourceSummary().getHtmlSize(),
			PageSpeedMetricsItem::formatStorageSize),

	HTML_COUNT(LighthouseCategory.OVERVIEW, "HTML Count", 92, PageSpeedDataType.INT,
			response -> response.getLighthouseResult().getAudits().getResourceSummary().getHtmlCount(),
			PageSpeedMetricsItem::formatValue),

	IMAGE_SIZE(LighthouseCategory.OVERVIEW, "Image Size", "Image Size (bytes)", 92, PageSpeedDataType.INT,
			response -> response.getLighthouseResult().getAudits().getResourceSummary().getImageSize(),
			PageSpeedMetricsItem::formatStorageSize),

	IMAGE_COUNT(LighthouseCategory.OVERVIEW, "Image Count", 103, PageSpeedDataType.INT,
			response -> response.getLighthouseResult().getAudits().getResourceSummary().getImageCount(),
			PageSpeedMetricsItem::formatValue),

	CSS_SIZE(LighthouseCategory.OVERVIEW, "CSS Size", "CSS Size (bytes)", 81, PageSpeedDataType.INT,
			response -> response.getLighthouseResult().getAudits().getResourceSummary().getCssSize(),
			PageSpeedMetricsItem::formatStorageSize),

	CSS_COUNT(LighthouseCategory.OVERVIEW, "CSS Count", 92, PageSpeedDataType.INT,
			response -> response.getLighthouseResult().getAudits().getResourceSummary().getCssCount(),
			PageSpeedMetricsItem::formatValue),

	JAVASCRIPT_SIZE(LighthouseCategory.OVERVIEW, "JavaScript Size", "JavaScript Size (bytes)", 120, PageSpeedDataType.INT,
			response -> response.getLighthouseResult().getAudits().getResourceSummary().getJsSize(),
			PageSpeedMetricsItem::formatStorageSize),

	JAVASCRIPT_COUNT(LighthouseCategory.OVERVIEW, "JavaScript Count", 131, PageSpeedDataType.INT,
			response -> response.getLighthouseResult().getAudits().getResourceSummary().getJsCount(),
			PageSpeedMetricsItem::formatValue),

	FONT_SIZE(LighthouseCategory.OVERVIEW, "Font Size", "Font Size (bytes)", 83, PageSpeedDataType.INT,
			response -> response.getLighthouseResult().getAudits().getResourceSummary().getFontSize(),
			PageSpeedMetricsItem::formatStorageSize),

	FONT_COUNT(LighthouseCategory.OVERVIEW, "Font Count", 93, PageSpeedDataType.INT,
			response -> response.getLighthouseResult().getAudits().getResourceSummary().getFontCount(),
			PageSpeedMetricsItem::formatValue),

	MEDIA_SIZE(LighthouseCategory.OVERVIEW, "Media Size", "Media Size (bytes)", 92, PageSpeedDataType.INT,
			response -> response.getLighthouseResult().getAudits().getResourceSummary().getMediaSize(),
			PageSpeedMetricsItem::formatStorageSize),

	MEDIA_COUNT(LighthouseCategory.OVERVIEW, "Media Count", 103, PageSpeedDataType.INT,
			response -> response.getLighthouseResult().getAudits().getResourceSummary().getMediaCount(),
			PageSpeedMetricsItem::formatValue),

	OTHER_SIZE(LighthouseCategory.OVERVIEW, "Other Size", "Other Size (bytes)", 90, PageSpeedDataType.INT,
			response -> response.getLighthouseResult().getAudits().getResourceSummary().getOtherSize(),
			PageSpeedMetricsItem::formatStorageSize),

	OTHER_COUNT(LighthouseCategory.OVERVIEW, "Other Count", 101, PageSpeedDataType.INT,
			response -> response.getLighthouseResult().getAudits().getResourceSummary().getOtherCount(),
			PageSpeedMetricsItem::formatValue),

	THIRD_PARTY_SIZE(LighthouseCategory.OVERVIEW, "Third Party Size", "Third Party Size (bytes)", 123, PageSpeedDataType.INT,
			response -> response.getLighthouseResult().getAudits().getResourceSummary().getThirdPartySize(),
			PageSpeedMetricsItem::formatStorageSize),

	THIRD_PARTY_COUNT(LighthouseCategory.OVERVIEW, "Third Party Count", 134, PageSpeedDataType.INT,
			response -> response.getLighthouseResult().getAudits().getResourceSummary().getThirdPartyCount(),
			PageSpeedMetricsItem::formatValue),

//	CRUX METRICS
	LOADING_EXPERIENCE_SCORE(LighthouseCategory.CRUX_METRICS, "Core Web Vitals Assessment", 141, PageSpeedDataType.STRING,
			response -> response.getLoadingExperience().getCoreWebVitalsResult(),
			PageSpeedMetricsItem::formatValue,
			validLoadingExperience()),

	/**
	 * Page-level CrUX items pass validLoadingExperience() as the last constructor argument. As a
	 * result, isDataValid rejects a response whose loading experience is an origin fallback or
	 * belongs to a URL other than the response id.
	 */
	LOADING_EXPERIENCE_FIRST_CONTENTFUL_PAINT_TIME(LighthouseCategory.CRUX_METRICS, "CrUX First Contentful Paint Time (sec)", "CrUX First Contentful Paint Time (ms)", 261, PageSpeedDataType.FLOAT,
			response -> response.getLoadingExperience().getFirstContentfulPaintMillis(),
			PageSpeedMetricsItem::formatSeconds,
			validLoadingExperience()),

	LOADING_EXPERIENCE_FIRST_CONTENTFUL_PAINT_CATEGORY(LighthouseCategory.CRUX_METRICS, "CrUX First Contentful Paint Category", 252, PageSpeedDataType.STRING,
			response -> response.getLoadingExperience().getFirstContentfulPaintCategory(),
			PageSpeedMetricsItem::formatValue,
			validLoadingExperience()),

	LOADING_EXPERIENCE_FIRST_INPUT_DELAY(LighthouseCategory.CRUX_METRICS, "CrUX First Input Delay Time (ms)", 231, PageSpeedDataType.FLOAT,
			response -> response.getLoadingExperience().getFirstInputDelayMillis(),
			PageSpeedMetricsItem::formatValue,
			validLoadingExperience()),

	LOADING_EXPERIENCE_FIRST_INPUT_DELAY_CATEGORY(LighthouseCategory.CRUX_METRICS, "CrUX First Input Delay Category", 222, PageSpeedDataType.STRING,
			response -> response.getLoadingExperience().getFirstInputDelayCategory(),
			PageSpeedMetricsItem::formatValue,
			validLoadingExperience()),

	LOADING_EXPERIENCE_LARGEST_CONTENTFUL_PAINT_TIME(LighthouseCategory.CRUX_METRICS, "CrUX Largest Contentful Paint Time (sec)", "CrUX Largest Contentful Paint Time (ms)", 261, PageSpeedDataType.FLOAT,
			response -> response.getLoadingExperience().getLargestContentfulPaintMillis(),
			PageSpeedMetricsItem::formatSeconds,
			validLoadingExperience()),

	LOADING_EXPERIENCE_LARGEST_CONTENTFUL_PAINT_CATEGORY(LighthouseCategory.CRUX_METRICS, "CrUX Largest Contentful Paint Category", 252, PageSpeedDataType.STRING,
			response -> response.getLoadingExperience().getLargestContentfulPaintCategory(),
			PageSpeedMetricsItem::formatValue,
			validLoadingExperience()),

	LOADING_EXPERIENCE_CUMULATIVE_LAYOUT_SHIFT(LighthouseCategory.CRUX_METRICS, "CrUX Cumulative Layout Shift", 261, PageSpeedDataType.FLOAT,
			response -> response.getLoadingExperience().getCumulativeLayoutShift(),
			PageSpeedMetricsItem::formatValue,
			validLoadingExperience()),

	LOADING_EXPERIENCE_CUMULATIVE_LAYOUT_SHIFT_CATEGORY(LighthouseCategory.CRUX_METRICS, "CrUX Cumulative Layout Shift Category", 252, PageSpeedDataType.STRING,
			response -> response.getLoadingExperience().getCumulativeLayoutShiftCategory(),
			PageSpeedMetricsItem::formatValue,
			validLoadingExperience()),

	/**
	 * Origin-level CrUX items use alwaysValidOrigin(), so isDataValid accepts every response for
	 * them and no fallback or URL check applies.
	 */
	ORIGIN_PERFORMANCE_SCORE(LighthouseCategory.CRUX_METRICS, "Origin Core Web Vitals Assessment", 181, PageSpeedDataType.STRING,
			response -> response.getOriginLoadingExperience().getCoreWebVitalsResult(),
			PageSpeedMetricsItem::formatValue,
			alwaysValidOrigin()),

	ORIGIN_FIRST_CONTENTFUL_PAINT(LighthouseCategory.CRUX_METRICS, "CrUX Origin First Contentful Paint Time (sec)", "CrUX Origin First Contentful Paint Time (ms)", 301, PageSpeedDataType.FLOAT,
			response -> response.getOriginLoadingExperience().getFirstContentfulPaintMillis(),
			PageSpeedMetricsItem::formatSeconds,
			alwaysValidOrigin()),

	ORIGIN_FIRST_CONTENTFUL_PAINT_CATEGORY(LighthouseCategory.CRUX_METRICS, "CrUX Origin First Contentful Paint Category", 292, PageSpeedDataType.STRING,
			response -> response.getOriginLoadingExperience().getFirstContentfulPaintCategory(),
			PageSpeedMetricsItem::formatValue,
			alwaysValidOrigin()),

	ORIGIN_FIRST_INPUT_DELAY(LighthouseCategory.CRUX_METRICS, "CrUX Origin First Input Delay Time (ms)", 271, PageSpeedDataType.FLOAT,
			response -> response.getOriginLoadingExperience().getFirstInputDelayMillis(),
			PageSpeedMetricsItem::formatValue,
			alwaysValidOrigin()),

	ORIGIN_FIRST_INPUT_DELAY_CATEGORY(LighthouseCategory.CRUX_METRICS, "CrUX Origin First Input Delay Category", 262, PageSpeedDataType.STRING,
			response -> response.getOriginLoadingExperience().getFirstInputDelayCategory(),
			PageSpeedMetricsItem::formatValue,
			alwaysValidOrigin()),

	ORIGIN_LOADING_EXPERIENCE_LARGEST_CONTENTFUL_PAINT_TIME(LighthouseCategory.CRUX_METRICS, "CrUX Origin Largest Contentful Paint Time (sec)", "CrUX Origin Largest Contentful Paint Time (ms)", 300, PageSpeedDataType.FLOAT,
			response -> response.getOriginLoadingExperience().getLargestContentfulPaintMillis(),
			PageSpeedMetricsItem::formatSeconds,
			alwaysValidOrigin()),

	ORIGIN_LOADING_EXPERIENCE_LARGEST_CONTENTFUL_PAINT_CATEGORY(LighthouseCategory.CRUX_METRICS, "CrUX Origin Largest Contentful Paint Category", 290, PageSpeedDataType.STRING,
			response -> response.getOriginLoadingExperience().getLargestContentfulPaintCategory(),
			PageSpeedMetricsItem::formatValue,
			alwaysValidOrigin()),

	ORIGIN_LOADING_EXPERIENCE_CUMULATIVE_LAYOUT_SHIFT(LighthouseCategory.CRUX_METRICS, "CrUX Origin Cumulative Layout Shift", 261, PageSpeedDataType.FLOAT,
			response -> response.getOriginLoadingExperience().getCumulativeLayoutShift(),
			PageSpeedMetricsItem::formatValue,
			alwaysValidOrigin()),

	ORIGIN_LOADING_EXPERIENCE_CUMULATIVE_LAYOUT_SHIFT_CATEGORY(LighthouseCategory.CRUX_METRICS, "CrUX Origin Cumulative Layout Shift Category", 252, PageSpeedDataType.STRING,
			response -> response.getOriginLoadingExperience().getCumulativeLayoutShiftCategory(),
			PageSpeedMetricsItem::formatValue,
			alwaysValidOrigin()),

//	OPPORTUNITIES
	ELIMINATE_RENDER_BLOCKING_RESOURCES(LighthouseCategory.OPPORTUNITIES, "Eliminate Render-Blocking Resources Savings (ms)", 339, PageSpeedDataType.INT, PageSpeedMetricsItem::isPositive,
			response -> response.getLighthouseResult().getAudits().getRenderBlockingResources().getDetails().getSavingsMs(),
			PageSpeedMetricsItem::formatValue),

	/**
	 * The millisecond savings items here carry isPositive as their filter, so passesFilter matches
	 * a row only when the stored value is above zero. Their byte counterparts, such as the next
	 * constant, are built without a filter.
	 */
	DEFER_OFFSCREEN_IMAGES_MS(LighthouseCategory.OPPORTUNITIES, "Defer Offscreen Images Savings (ms)", 230, PageSpeedDataType.INT, PageSpeedMetricsItem::isPositive,
			response -> response.getLighthouseResult().getAudits().getOffscreenImages().getDetails().getSavingsMs(),
			PageSpeedMetricsItem::formatValue),

	DEFER_OFFSCREEN_IMAGES_SIZE(LighthouseCategory.OPPORTUNITIES, "Defer Offscreen Images Savings", "Defer Offscreen Images Savings (bytes)", 216, PageSpeedDataType.INT,
			response -> response.getLighthouseResult().getAudits().getOffscreenImages().getDetails().getSavingsBytes(),
			PageSpeedMetricsItem::formatStorageSize),

	EFFICIENTLY_ENCODE_IMAGES_MS(LighthouseCategory.OPPORTUNITIES, "Efficiently Encode Images Savings (ms)", 267, PageSpeedDataType.INT, PageSpeedMetricsItem::isPositive,
			response -> response.getLighthouseResult().getAudits().getUsesOptimizedImages().getDetails().getSavingsMs(),
			PageSpeedMetricsItem::formatValue),

	EFFICIENTLY_ENCODE_IMAGES_SIZE(LighthouseCategory.OPPORTUNITIES, "Efficiently Encode Images Savings", "Efficiently Encode Images Savings (bytes)", 265, PageSpeedDataType.INT,
			response -> response.getLighthouseResult().getAudits().getUsesOptimizedImages().getDetails().getSavingsBytes(),
			PageSpeedMetricsItem::formatStorageSize),

	PROPERLY_SIZE_IMAGES_MS(LighthouseCategory.OPPORTUNITIES, "Properly Size Images Savings (ms)", 238, PageSpeedDataType.INT, PageSpeedMetricsItem::isPositive,
			response -> response.getLighthouseResult().getAudits().getUsesResponsiveImages().getDetails().getSavingsMs(),
			PageSpeedMetricsItem::formatValue),

	PROPERLY_SIZE_IMAGES_SIZE(LighthouseCategory.OPPORTUNITIES, "Properly Size Images Savings", "Properly Size Images Savings (bytes)", 235, PageSpeedDataType.INT,
			response -> response.getLighthouseResult().getAudits().getUsesResponsiveImages().getDetails().getSavingsBytes(),
			PageSpeedMetricsItem::formatStorageSize),

	MINIFY_CSS_MS(LighthouseCategory.OPPORTUNITIES, "Minify CSS Savings (ms)", 176, PageSpeedDataType.INT, PageSpeedMetricsItem::isPositive,
			response -> response.getLighthouseResult().getAudits().getUnminifiedCss().getDetails().getSavingsMs(),
			PageSpeedMetricsItem::formatValue),

	MINIFY_CSS_SIZE(LighthouseCategory.OPPORTUNITIES, "Minify CSS Savings", "Minify CSS Savings (bytes)", 174, PageSpeedDataType.INT,
			response -> response.getLighthouseResult().getAudits().getUnminifiedCss().getDetails().getSavingsBytes(),
			PageSpeedMetricsItem::formatStorageSize),

	MINIFY_JAVASCRIPT_MS(LighthouseCategory.OPPORTUNITIES, "Minify JavaScript Savings (ms)", 213, PageSpeedDataType.INT, PageSpeedMetricsItem::isPositive,
			response -> response.getLighthouseResult().getAudits().getUnminifiedJavascript().getDetails().getSavingsMs(),
			PageSpeedMetricsItem::formatValue),

	MINIFY_JAVASCRIPT_SIZE(LighthouseCategory.OPPORTUNITIES, "Minify JavaScript Savings", "Minify JavaScript Savings (bytes)", 211, PageSpeedDataType.INT,
			response -> response.getLighthouseResult().getAudits().getUnminifiedJavascript().getDetails().getSavingsBytes(),
			PageSpeedMetricsItem::formatStorageSize),

	REMOVE_UNUSED_CSS_MS(LighthouseCategory.OPPORTUNITIES, "Remove Unused CSS Savings (ms)", 238, PageSpeedDataType.INT, PageSpeedMetricsItem::isPositive,
			response -> response.getLighthouseResult().getAudits().getUnusedCssRules().getDetails().getSavingsMs(),
			PageSpeedMetricsItem::formatValue),

	REMOVE_UNUSED_CSS_SIZE(LighthouseCategory.OPPORTUNITIES, "Remove Unused CSS Savings", "Remove Unused CSS Savings (bytes)", 237, PageSpeedDataType.INT,
			response -> response.getLighthouseResult().getAudits().getUnusedCssRules().getDetails().getSavingsBytes(),
			PageSpeedMetricsItem::formatStorageSize),

	REMOVE_UNUSED_JAVASCRIPT_MS(LighthouseCategory.OPPORTUNITIES, "Remove Unused JavaScript Savings (ms)", 260, PageSpeedDataType.INT, PageSpeedMetricsItem::isPositive,
			response -> response.getLighthouseResult().getAudits().getUnusedJavascript().getDetails().getSavingsMs(),
			PageSpeedMetricsItem::formatValue),

	REMOVE_UNUSED_JAVASCRIPT_SIZE(LighthouseCategory.OPPORTUNITIES, "Remove Unused JavaScript Savings", "Remove Unused JavaScript Savings (bytes)", 237, PageSpeedDataType.INT,
			response -> response.getLighthouseResult().getAudits().getUnusedJavascript().getDetails().getSavingsBytes(),
			PageSpeedMetricsItem::formatStorageSize),

	NEXT_GEN_IMAGES_MS(LighthouseCategory.OPPORTUNITIES, "Serve Images in Next-Gen Formats Savings (ms)", 323, PageSpeedDataType.INT, PageSpeedMetricsItem::isPositive,
			response -> response.getLighthouseResult().getAudits().getUsesWebpImages().getDetails().getSavingsMs(),
			PageSpeedMetricsItem::formatValue),

	NEXT_GEN_IMAGES_SIZE(LighthouseCategory.OPPORTUNITIES, "Serve Images in Next-Gen Formats Savings", "Serve Images in Next-Gen Formats Savings (bytes)", 322, PageSpeedDataType.INT,
			response -> response.getLighthouseResult().getAudits().getUsesWebpImages().getDetails().getSavingsBytes(),
			PageSpeedMetricsItem::formatStorageSize),

	TEXT_COMPRESSION_MS(LighthouseCategory.OPPORTUNITIES, "Enable Text Compression Savings (ms)", 265, PageSpeedDataType.INT, PageSpeedMetricsItem::isPositive,
			response -> response.getLighthouseResult().getAudits().getUsesTextCompression().getDetails().getSavingsMs(),
			PageSpeedMetricsItem::formatValue),

	TEXT_COMPRESSION_SIZE(LighthouseCategory.OPPORTUNITIES, "Enable Text Compression Savings", "Enable Text Compression Savings (bytes)", 264, PageSpeedDataType.INT,
			response -> response.getLighthouseResult().getAudits().getUsesTextCompression().getDetails().getSavingsBytes(),
			PageSpeedMetricsItem::formatStorageSize),

	PRECONNECT_MS(LighthouseCategory.OPPORTUNITIES, "Preconnect to Required Origins Savings (ms)", 301, PageSpeedDataType.INT, PageSpeedMetricsItem::isPositive,
			response -> response.getLighthouseResult().getAudits().getUsesRelPreconnect().getDetails().getSavingsMs(),
			PageSpeedMetricsItem::formatValue),

	/**
	 * Declares no filter condition, unlike most millisecond savings items in this group.
	 */
	SERVER_RESPONSE_TIMES_SAVINGS_MS(LighthouseCategory.OPPORTUNITIES, "Server Response Times (TTFB) (ms)", 248, PageSpeedDataType.INT,
			response -> response.getLighthouseResult().getAudits().getServerResponseTime().getOverallSavingsMs(),
			PageSpeedMetricsItem::formatValue),

	/**
	 * The filter matches only when the stored category equals exactly "Fail". equals compares
	 * case-sensitively, so any other spelling does not match.
	 */
	SERVER_RESPONSE_TIMES_CATEGORY(LighthouseCategory.OPPORTUNITIES, "Server Response Times (TTFB) Category", 276, PageSpeedDataType.STRING,
			o -> o.equals("Fail"),
			response -> response.getLighthouseResult().getAudits().getServerResponseTime().getCategory(),
			PageSpeedMetricsItem::formatValue),

	REDIRECTS(LighthouseCategory.OPPORTUNITIES, "Multiple Redirects Savings (ms)", 220, PageSpeedDataType.INT, PageSpeedMetricsItem::isPositive,
			response -> response.getLighthouseResult().getAudits().getRedirects().getDetails().getSavingsMs(),
			PageSpeedMetricsItem::formatValue),

	PRELOAD(LighthouseCategory.OPPORTUNITIES, "Preload Key Requests Savings (ms)", 243, PageSpeedDataType.INT,PageSpeedMetricsItem::isPositive,
			response -> response.getLighthouseResult().getAudits().getUsesRelPreload().getDetails().getSavingsMs(),
			PageSpeedMetricsItem::formatValue),

	VIDEO_FORMAT_MS(LighthouseCategory.OPPORTUNITIES, "Use Video Format for Animated Images Savings (ms)", 245, PageSpeedDataType.INT,PageSpeedMetricsItem::isPositive,
			response -> response.getLighthouseResult().getAudits().getEfficientAnimatedContent().getDetails().getSavingsMs(),
			PageSpeedMetricsItem::formatValue),

	VIDEO_FORMAT_SIZE(LighthouseCategory.OPPORTUNITIES, "Use Video Format for Animated Images Savings", "Use Video Format for Animated Images Savings (bytes)", 244, PageSpeedDataType.INT,
			response -> response.getLighthouseResult().getAudits().getEfficientAnimatedContent().getDetails().getSavingsBytes(),
			PageSpeedMetricsItem::formatStorageSize),

	/**
	 * Reads a total held directly on the audits object rather than one from a per-audit details
	 * object, and declares no filter.
	 */
	TOTAL_IMAGE_OPTIMIZATION_SAVINGS(LighthouseCategory.OPPORTUNITIES, "Total Image Optimization Savings (ms)", 262, PageSpeedDataType.INT,
			response -> response.getLighthouseResult().getAudits().getTotalImageSavingsMs(),
			PageSpeedMetricsItem::formatValue),

//	DIAGNOSTICS
	EXCESSIVE_DOM_SIZE(LighthouseCategory.DIAGNOSTICS, "DOM Element Count", 150, PageSpeedDataType.INT, o -> ((int) o) > 1500,
			response -> response.getLighthouseResult().getAudits().getDomSize().getTotalDomElements(),
			PageSpeedMetricsItem::formatValue),

	/**
	 * This timing item has a separate category item below it. The timing is converted to seconds
	 * for display, while the category item filters rows whose stored category equals "Fail".
	 */
	JS_EXECUTION_TIME(LighthouseCategory.DIAGNOSTICS, "JavaScript Execution Time (sec)", "JavaScript Execution Time (ms)", 223, PageSpeedDataType.FLOAT,
			response -> response.getLighthouseResult().getAudits().getBootUpTime().getJsExecutionTimeMillis(),
			PageSpeedMetricsItem::formatSeconds),

	JS_EXECUTION_TIME_CATEGORY(LighthouseCategory.DIAGNOSTICS, "JavaScript Execution Time Category", 248, PageSpeedDataType.STRING,
			o -> o.equals("Fail"),
			response -> response.getLighthouseResult().getAudits().getBootUpTime().getJsExecutionTimeCategory(),
			PageSpeedMetricsItem::formatValue),

	/**
	 * A byte-valued item that also filters. isPositive matches rows whose stored wasted-byte count
	 * is above zero, and formatStorageSize renders that count for display.
	 */
	INEFFICIENT_CACHE_POLICY(LighthouseCategory.DIAGNOSTICS, "Efficient Cache Policy Savings","Efficient Cache Policy Savings (bytes)", 241, PageSpeedDataType.INT, PageSpeedMetricsItem::isPositive,
			response -> response.getLighthouseResult().getAudits().getUsesLongCacheTtl().getDetails().getWastedBytes(),
			PageSpeedMetricsItem::formatStorageSize),

	MAIN_THREAD_WORK_MS(LighthouseCategory.DIAGNOSTICS, "Minimize Main-Thread Work Time (sec)", "Minimize Main-Thread Work Time (ms)", 267, PageSpeedDataType.FLOAT,
			response -> response.getLighthouseResult().getAudits().getMainThreadWorkBreakdown().getMainThreadWorkMillis(),
			PageSpeedMetricsItem::formatSeconds),

	MAIN_THREAD_WORK_CATEGORY(LighthouseCategory.DIAGNOSTICS, "Minimize Main-Thread Work Category", 258, PageSpeedDataType.STRING,
			o -> o.equals("Fail"),
			response -> response.getLighthouseResult().getAudits().getMainThreadWorkBreakdown().getMainThreadWorkCategory(),
			PageSpeedMetricsItem::formatValue),

	/**
	 * The filter compares against the upper-case string "FAIL", not the "Fail" used by the other
	 * category items, so the stored value must match this exact case.
	 */
	TEXT_VISIBLE_DURING_LOAD(LighthouseCategory.DIAGNOSTICS, "Text Remains Visible During WebFont Load", 290, PageSpeedDataType.STRING,
			o -> o.equals("FAIL"),
			response -> response.getLighthouseResult().getAudits().getFontDisplay().getTextVisibleDuringLoad(),
			PageSpeedMetricsItem::formatValue),
	;

	/**
	 * Used by compressResponse to report an oversized response and by formatStorageSize to report
	 * a null size.
	 */
	private static final Logger logger = LogManager.getLogger(PageSpeedMetricsItem.class);

	/**
	 * Column key derived from the constant's name through DBHelpers.safeSql. passesFilter uses it
	 * to read the stored value from a row.
	 */
	private final String mFieldName;
	private final LighthouseCategory mCategory;
	private final String mColumnName;
	private final String mReportColumnName;
	private final int mColumnWidth;
	private final PageSpeedDataType mDataType;
	/**
	 * Null for constants built without a filter argument. It is set for the opportunity savings
	 * items, the DOM size item and the category items that pass one.
	 */
	private final Predicate<Object> mFilterCondition;
	/**
	 * The response-level gate returned by isDataValid; it defaults to alwaysValid() when a
	 * constructor omits it.
	 */
	private final Predicate<PageSpeedResponse> mIsDataValid;
	/**
	 * Pulls one raw value out of a response. For JSON_RESPONSE that value is the ByteArray built
	 * by compressResponse.
	 */
	private final Function<PageSpeedResponse, Object> mDataExtractor;
	/**
	 * Turns a stored raw value into display text; it is one of formatValue, formatSeconds or
	 * formatStorageSize.
	 */
	private final Function<Object, String> mColumnFormatter;

	PageSpeedMetricsItem(
			LighthouseCategory category,
			String name,
			int width,
			PageSpeedDataType type,
			Function<PageSpeedResponse, Object> columnExtractor,
			Function<Object, String> columnFormatter)
	{
		// Simplest form: no report name, no filter, and every response valid. Every shorter
		// constructor forwards to the nine-argument one at the bottom, so fields are assigned in
		// one place.
		this(category, name, null, width, type, null, alwaysValid(), columnExtractor, columnFormatter);
	}

	PageSpeedMetricsItem(
			LighthouseCategory category,
			String name,
			int width,
			PageSpeedDataType type,
			Predicate<Object> filterCondition,
			Function<PageSpeedResponse, Object> columnExtractor,
			Function<Object, String> columnFormatter)
	{
		// Adds a row filter. In this overload the filter comes before the extractor.
		this(category, name, null, width, type, filterCondition, alwaysValid(), columnExtractor, columnFormatter);
	}

	PageSpeedMetricsItem(
			LighthouseCategory category,
			String name,
			int width,
			PageSpeedDataType type,
			Function<PageSpeedResponse, Object> columnExtractor,
			Function<Object, String> columnFormatter,
			Predicate<PageSpeedResponse> isDataValid)
	{
		// Here the validity predicate is the last argument, but when forwarding it moves to its
		// slot before the extractor in the full constructor.
		this(category, name, null, width, type, null, isDataValid, columnExtractor, columnFormatter);
	}

	PageSpeedMetricsItem(
			LighthouseCategory category,
			String displayName,
			String reportName,
			int width,
			PageSpeedDataType type,
			Function<PageSpeedResponse, Object> columnExtractor,
			Function<Object, String> columnFormatter)
	{
		// The display and report names differ; there is no filter and every response is valid.
		this(category, displayName, reportName, width, type, null, alwaysValid(), columnExtractor, columnFormatter);
	}

	PageSpeedMetricsItem(
			LighthouseCategory category,
			String displayName,
			String reportName,
			int width,
			PageSpeedDataType type,
			Function<PageSpeedResponse, Object> columnExtractor,
			Function<Object, String> columnFormatter,
			Predicate<PageSpeedResponse> isDataValid)
	{
		// Display and report names plus a validity predicate, as used by the page-level and origin
		// CrUX time items.
		this(category, displayName, reportName, width, type, null, isDataValid, columnExtractor, columnFormatter);
	}

	PageSpeedMetricsItem(
			LighthouseCategory category,
			String displayName,
			String reportName,
			int width,
			PageSpeedDataType type,
			Predicate<Object> filterCondition,
			Function<PageSpeedResponse, Object> columnExtractor,
			Function<Object, String> columnFormatter)
	{
		// Display and report names plus a row filter, as used by INEFFICIENT_CACHE_POLICY.
		this(category, displayName, reportName, width, type, filterCondition, alwaysValid(), columnExtractor, columnFormatter);
	}

	PageSpeedMetricsItem(
			LighthouseCategory category,
			String displayName,
			String reportName,
			int width,
			PageSpeedDataType type,
			Predicate<Object> filterCondition,
			Predicate<PageSpeedResponse> isDataValid,
			Function<PageSpeedResponse, Object> columnExtractor,
			Function<Object, String> columnFormatter)
	{
		// By the time this body runs, the Enum superclass has already set name(), so the field
		// name can be derived from the constant's identifier.
		mFieldName = DBHelpers.safeSql(name());
		mCategory = category;
		mColumnName = displayName;
		// A null report name falls back to the display name. For example, PERFORMANCE_SCORE gets
		// "Performance Score" for both, while SPEED_INDEX keeps its separate ms-labelled report
		// name.
		mReportColumnName = reportName == null ? mColumnName : reportName;
		mColumnWidth = width;
		mDataType = type;
		mFilterCondition = filterCondition;
		mIsDataValid = isDataValid;
		mDataExtractor = columnExtractor;
		mColumnFormatter = columnFormatter;
	}

	/**
	 * Filter for the opportunity savings items and INEFFICIENT_CACHE_POLICY. It casts the stored
	 * value to int and compares it with zero, so 0 or a negative value fails and 120 passes.
	 */
	private static Boolean isPositive(Object o)
	{
		return (int) o > 0;
	}

	public LighthouseCategory getCategory()
	{
		return mCategory;
	}

	public String getFieldName()
	{
		return mFieldName;
	}

	public String getColumnName()
	{
		return mColumnName;
	}

	public String getReportColumnName()
	{
		return mReportColumnName;
	}

	public int getColumnWidth()
	{
		return mColumnWidth;
	}

	public PageSpeedDataType getDataType()
	{
		return mDataType;
	}

	/**
	 * Wraps this constant in a PageSpeedMetricColumn and returns it as a DisplayColumn.
	 */
	public DisplayColumn createColumn()
	{
		return new PageSpeedMetricColumn(this);
	}

	/**
	 * Exposes the formatter so callers can render a stored raw value for this column.
	 */
	public Function<Object, String> getColumnFormatter()
	{
		return mColumnFormatter;
	}

	/**
	 * Runs the constant's extractor on the response without consulting isDataValid, so a caller
	 * that needs the CrUX validity gate must test it first. A null anywhere in the extractor's
	 * getter chain surfaces as a NullPointerException from the lambda.
	 */
	public Object extractData(PageSpeedResponse response)
	{
		return mDataExtractor.apply(response);
	}

	/**
	 * Applies the predicate chosen at construction: always true for most items and for origin
	 * items, and the fallback-and-URL check for page-level CrUX items.
	 */
	public boolean isDataValid(PageSpeedResponse response)
	{
		return mIsDataValid.test(response);
	}

	/**
	 * A row passes only when it holds a non-null value under this item's field name and the filter
	 * condition accepts that value. Example: for EXCESSIVE_DOM_SIZE a stored 1600 passes but 1500
	 * fails, because the test is strictly greater than 1500.
	 */
	public boolean passesFilter(AhrefsMetricsRecord row)
	{
		Object value = row.getValue(getFieldName());
		return value != null && mFilterCondition.test(value);
	}

	/**
	 * Returns a fresh, modifiable list of every constant in declaration order except
	 * JSON_RESPONSE.
	 */
	public static List<PageSpeedMetricsItem> getExportableItems()
	{
		// Copied into an ArrayList because the list from Arrays.asList has a fixed size and would
		// reject remove.
		List<PageSpeedMetricsItem> items = new ArrayList<>(Arrays.asList(PageSpeedMetricsItem.values()));
		items.remove(JSON_RESPONSE);
		return items;
	}

	/**
	 * Serialises the whole response with Gson, passes the JSON to SfStringUtils.compress and wraps
	 * the result. This is JSON_RESPONSE's extractor, and decompressResponse applies the matching
	 * uncompress and Gson parse.
	 */
	public static ByteArray compressResponse(PageSpeedResponse response)
	{
		// Default result kept when the JSON is too long, so callers get a ByteArray rather than
		// null.
		ByteArray jsonArray = new ByteArray();
		String json = new Gson().toJson(response);
		// The limit applies to the JSON string's character count, not its encoded byte size. A
		// string of exactly 10000000 characters is still compressed; one of 10000001 characters is
		// not.
		if (json.length() <= 10000000)
		{
			jsonArray = new ByteArray(SfStringUtils.compress(json));
		}
		else
		{
			// Logs the actual length and the limit rendered through getDisplaySize, then falls
			// through to return the default ByteArray.
			logger.error("PageSpeedMetricsItem json length " + json.length() + " exceeds max of " + DigitalStorageConversions.getDisplaySize(10000000L));
		}
		return jsonArray;
	}

	/**
	 * Lombok's SneakyThrows lets any checked exception from the uncompress or parse step propagate
	 * without a throws clause.
	 */
	@SneakyThrows
	public static PageSpeedResponse decompressResponse(ByteArray jsonArray)
	{
		// Expects bytes built by compressResponse; the resulting string is parsed back into a
		// PageSpeedResponse by a new Gson instance.
		String json = SfStringUtils.uncompress(jsonArray.getBytes());
		return new Gson().fromJson(json, PageSpeedResponse.class);
	}

	/**
	 * Default formatter. Numbers go through NumberFormat.USER; anything else, including strings,
	 * ByteArray and null, goes through ObjectUtils.toString, which yields an empty string for
	 * null.
	 */
	private static String formatValue(Object value)
	{
		if (value instanceof Number)
		{
			return NumberFormat.USER.format(value);
		}
		else
		{
			return ObjectUtils.toString(value);
		}
	}

	/**
	 * Casts the size to int and formats that byte count through
	 * DigitalStorageConversions.getDisplaySize. A null size is logged at warn level and rendered
	 * as an empty string.
	 */
	private static String formatStorageSize(Object size)
	{
		String formatted = "";
		if (size != null)
		{
			formatted = DigitalStorageConversions.getDisplaySize((int) size);
		}
		else
		{
			logger.warn("null object passed do digitalStorageFormatter");
		}
		return formatted;
	}

	/**
	 * Converts milliseconds to seconds for display. The value is cast to float and divided by
	 * 1000, so 2500 becomes 2.5 before NumberFormat.USER formats it. Any non-Number, including
	 * null, yields an empty string without logging.
	 */
	private static String formatSeconds(Object milliseconds)
	{
		String formatted = "";
		if (milliseconds instanceof Number)
		{
			formatted = NumberFormat.USER.format((float) milliseconds / 1000);
		}
		return formatted;
	}

	/**
	 * Default validity gate for items whose constructor call does not supply one.
	 */
	private static Predicate<PageSpeedResponse> alwaysValid()
	{
		return responseObject -> true;
	}

	/**
	 * Accepts a response only when its loading experience is not flagged as an origin fallback and
	 * its initial URL equals the response id, ignoring case.
	 */
	private static Predicate<PageSpeedResponse> validLoadingExperience()
	{
		return responseObject ->
		{
			boolean validLoadingExperience = false;
			// Boolean.TRUE.equals treats a null flag the same as false, so a missing flag still
			// goes on to the URL comparison.
			if (!Boolean.TRUE.equals(responseObject.getLoadingExperience().mIsOriginFallback()))
			{
				// Only letter case may differ between the two strings. Any other difference in
				// host, path or query leaves the result false.
				validLoadingExperience = responseObject.getLoadingExperience().getInitialUrl().equalsIgnoreCase(responseObject.getId());
			}
			return validLoadingExperience;
		};
	}

	/**
	 * Used by every origin-level CrUX item. It returns true for every response, so origin values
	 * are never gated.
	 */
	private static Predicate<PageSpeedResponse> alwaysValidOrigin()
	{
		return responseObject ->
		{
			boolean validOrigin = true;
			return validOrigin;
		};
	}
}
