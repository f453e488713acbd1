/*
 * Pairs each PageSpeed report with one shared report instance and its Lighthouse category; callers
 * reach a report's columns, lines and summary through getReportData. The first twelve constants
 * are opportunities and the last five are diagnostics.
 */
package seo.spider.ui.pagespeedreport;

import uk.co.mivotor.seospider.api.pagespeed.LighthouseCategory;

/**
 * PageSpeed report types, each with its report data and Lighthouse category.
 */
public enum PageSpeedReportDataType {

    /**
     * Each report object is created once, when the enum initialises, and the same instance is
     * returned to every caller, so report classes should hold no per-response state.
     */
    RENDER_BLOCKING_RESOURCES(new RenderBlockingResourcesReport(), LighthouseCategory.OPPORTUNITIES),
    USES_RESPONSIVE_IMAGES(new UsesResponsiveImagesReport(), LighthouseCategory.OPPORTUNITIES),
    OFFSCREEN_IMAGES(new OffscreenImagesReport(), LighthouseCategory.OPPORTUNITIES),
    UNMINIFIED_CSS(new UnminifiedCssReport(), LighthouseCategory.OPPORTUNITIES),
    UNMINIFIED_JAVASCRIPT(new UnminifiedJavascriptReport(), LighthouseCategory.OPPORTUNITIES),
    UNUSED_CSS_RULES(new UnusedCssRulesReport(), LighthouseCategory.OPPORTUNITIES),
    UNUSED_JAVASCRIPT(new UnusedJavascriptReport(), LighthouseCategory.OPPORTUNITIES),
    USES_OPTIMIZED_IMAGES(new UsesOptimizedImagesReport(), LighthouseCategory.OPPORTUNITIES),
    USES_WEBP_IMAGES(new WebpImagesReport(), LighthouseCategory.OPPORTUNITIES),
    USES_TEXT_COMPRESSION(new UsesTextCompressionReport(), LighthouseCategory.OPPORTUNITIES),
    USES_REL_PRELOAD(new UsesRelPreloadReport(), LighthouseCategory.OPPORTUNITIES),
    EFFICIENT_ANIMATED_CONTENT(new EfficientAnimatedContentReport(), LighthouseCategory.OPPORTUNITIES),

    /**
     * The DomSize, BootUpTime, MainThreadWork and FontDisplay reports here keep the base savings
     * hooks, so their savings are always 0.
     */
    DOM_SIZE(new DomSizeReport(), LighthouseCategory.DIAGNOSTICS),
    BOOTUP_TIME(new BootUpTimeReport(), LighthouseCategory.DIAGNOSTICS),
    USES_LONG_CACHE_TTL(new UsesLongCacheTtlReport(), LighthouseCategory.DIAGNOSTICS),
    MAIN_THREAD_WORK_BREAKDOWN(new MainThreadWorkReport(), LighthouseCategory.DIAGNOSTICS),
    FONT_DISPLAY(new FontDisplayReport(), LighthouseCategory.DIAGNOSTICS);

    /**
     * Assigned only in the constructor, and the enum has no setters, so each pairing is fixed.
     */
    private final PageSpeedAuditReport mReportData;
    private final LighthouseCategory mLighthouseCategory;

    PageSpeedReportDataType(PageSpeedAuditReport mReportData, LighthouseCategory mLighthouseCategory) {
        this.mReportData = mReportData;
        this.mLighthouseCategory = mLighthouseCategory;
    }

    public PageSpeedAuditReport getReportData() {
        return mReportData;
    }

    public LighthouseCategory getLighthouseCategory() {
        return mLighthouseCategory;
    }
}
