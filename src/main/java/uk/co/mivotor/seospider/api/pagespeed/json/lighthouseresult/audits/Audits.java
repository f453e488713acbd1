/*
 * Maps the Lighthouse audits object onto one field per audit, each bound to its JSON key by Gson's
 * @SerializedName. Each field defaults to an empty instance, so an audit the JSON lacks never
 * leaves a null field. Getters hand back those live instances. Three totalling methods pull
 * savings from selected audits and add them through addAllNonNullValues, which skips absent
 * values. getTotalOpportunitySavingsMs reuses getTotalImageSavingsMs instead of reading the image
 * audits again, so changing the image set changes both totals.
 */
package uk.co.mivotor.seospider.api.pagespeed.json.lighthouseresult.audits;

import com.google.gson.annotations.SerializedName;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class Audits {
    /**
     * Page timing and layout metrics; none of these feeds the savings totals below.
     */
    @SerializedName("first-contentful-paint")
    private FirstContentfulPaint mFirstContentfulPaint = new FirstContentfulPaint();
    @SerializedName("first-meaningful-paint")
    private FirstMeaningfulPaint mFirstMeaningfulPaint = new FirstMeaningfulPaint();
    @SerializedName("speed-index")
    private SpeedIndex mSpeedIndex = new SpeedIndex();
    @SerializedName("largest-contentful-paint")
    private LargestContentfulPaint mLargestContentfulPaint = new LargestContentfulPaint();
    @SerializedName("interactive")
    private Interactive mInteractive = new Interactive();
    @SerializedName("first-cpu-idle")
    private FirstCpuIdle mFirstCpuIdle = new FirstCpuIdle();
    @SerializedName("max-potential-fid")
    private MaxPotentialFirstInputDelay mMaxPotentialFirstInputDelay = new MaxPotentialFirstInputDelay();
    @SerializedName("cumulative-layout-shift")
    private CumulativeLayoutShift mCumulativeLayoutShift = new CumulativeLayoutShift();
    @SerializedName("total-blocking-time")
    private TotalBlockingTime mTotalBlockingTime = new TotalBlockingTime();

    /**
     * Opportunity audits. All but unused-javascript and uses-long-cache-ttl feed the totalling
     * methods, each reporting savings in milliseconds, bytes or both.
     */
    @SerializedName("render-blocking-resources")
    private RenderBlockingResources mRenderBlockingResources = new RenderBlockingResources();
    @SerializedName("uses-responsive-images")
    private UsesResponsiveImages mUsesResponsiveImages = new UsesResponsiveImages();
    @SerializedName("offscreen-images")
    private OffscreenImages mOffScreenImages = new OffscreenImages();
    @SerializedName("unminified-css")
    private UnminifiedCss mUnminifiedCss = new UnminifiedCss();
    @SerializedName("unminified-javascript")
    private UnminifiedJavascript mUnminifiedJavascript = new UnminifiedJavascript();
    @SerializedName("unused-css-rules")
    private UnusedCssRules mUnusedCssRules = new UnusedCssRules();
    @SerializedName("unused-javascript")
    private UnusedJavascript mUnusedJavascript = new UnusedJavascript();
    @SerializedName("uses-optimized-images")
    private UsesOptimizedImages mUsesOptimizedImages = new UsesOptimizedImages();
    @SerializedName("uses-webp-images")
    private UsesWebpImages mUsesWebpImages = new UsesWebpImages();
    @SerializedName("uses-text-compression")
    private UsesTextCompression mUsesTextCompression = new UsesTextCompression();
    @SerializedName("uses-rel-preconnect")
    private UsesRelPreconnect mUsesRelPreconnect = new UsesRelPreconnect();
    @SerializedName("server-response-time")
    private ServerResponseTime mServerResponseTime = new ServerResponseTime();
    @SerializedName("redirects")
    private Redirects mRedirects = new Redirects();
    @SerializedName("uses-rel-preload")
    private UsesRelPreload mUsesRelPreload = new UsesRelPreload();
    @SerializedName("efficient-animated-content")
    private EfficientAnimatedContent mEfficientAnimatedContent = new EfficientAnimatedContent();
    @SerializedName("uses-long-cache-ttl")
    private UsesLongCacheTtl mUsesLongCacheTtl = new UsesLongCacheTtl();

    /**
     * Diagnostic audits, read for their own values; none contributes to the savings totals.
     */
    @SerializedName("dom-size")
    private DomSize mDomSize = new DomSize();
    @SerializedName("bootup-time")
    private BootUpTime mBootUpTime = new BootUpTime();
    @SerializedName("mainthread-work-breakdown")
    private MainThreadWorkBreakdown mMainThreadWorkBreakdown = new MainThreadWorkBreakdown();
    @SerializedName("font-display")
    private FontDisplay mFontDisplay = new FontDisplay();

    /**
     * Also outside the savings totals.
     */
    @SerializedName("resource-summary")
    private ResourceSummary mResourceSummary = new ResourceSummary();
    @SerializedName("estimated-input-latency")
    private EstimatedInputLatency mEstimatedInputLatency = new EstimatedInputLatency();

    /**
     * Each getter returns the field itself rather than a copy, so whatever a caller reads here is
     * the same object the totals read.
     */
    public FirstContentfulPaint getFirstContentfulPaint() {
        return mFirstContentfulPaint;
    }

    public FirstMeaningfulPaint getFirstMeaningfulPaint() {
        return mFirstMeaningfulPaint;
    }

    public SpeedIndex getSpeedIndex() {
        return mSpeedIndex;
    }

    public LargestContentfulPaint getLargestContentfulPaint() {
        return mLargestContentfulPaint;
    }

    public Interactive getInteractive() {
        return mInteractive;
    }

    public FirstCpuIdle getFirstCpuIdle() {
        return mFirstCpuIdle;
    }

    public MaxPotentialFirstInputDelay getMaxPotentialFirstInputDelay() {
        return mMaxPotentialFirstInputDelay;
    }

    public TotalBlockingTime getTotalBlockingTime() {
        return mTotalBlockingTime;
    }

    public CumulativeLayoutShift getCumulativeLayoutShift() {
        return mCumulativeLayoutShift;
    }

    public ResourceSummary getResourceSummary() {
        return mResourceSummary;
    }

    public EstimatedInputLatency getEstimatedInputLatency() {
        return mEstimatedInputLatency;
    }

    public OffscreenImages getOffscreenImages() {
        return mOffScreenImages;
    }

    public UsesOptimizedImages getUsesOptimizedImages() {
        return mUsesOptimizedImages;
    }

    public UsesResponsiveImages getUsesResponsiveImages() {
        return mUsesResponsiveImages;
    }

    public RenderBlockingResources getRenderBlockingResources() {
        return mRenderBlockingResources;
    }

    public UnminifiedCss getUnminifiedCss() {
        return mUnminifiedCss;
    }

    public UnminifiedJavascript getUnminifiedJavascript() {
        return mUnminifiedJavascript;
    }

    public UnusedCssRules getUnusedCssRules() {
        return mUnusedCssRules;
    }

    /**
     * unused-javascript is parsed and exposed but is not counted in either opportunity total.
     */
    public UnusedJavascript getUnusedJavascript() {
        return mUnusedJavascript;
    }

    public UsesWebpImages getUsesWebpImages() {
        return mUsesWebpImages;
    }

    public UsesTextCompression getUsesTextCompression() {
        return mUsesTextCompression;
    }

    public UsesRelPreconnect getUsesRelPreconnect() {
        return mUsesRelPreconnect;
    }

    public Redirects getRedirects() {
        return mRedirects;
    }

    public UsesRelPreload getUsesRelPreload() {
        return mUsesRelPreload;
    }

    /**
     * Its details report both milliseconds and bytes, so it is counted in both the byte and the
     * millisecond opportunity totals.
     */
    public EfficientAnimatedContent getEfficientAnimatedContent() {
        return mEfficientAnimatedContent;
    }

    /**
     * Parsed and exposed, but not counted in any savings total.
     */
    public UsesLongCacheTtl getUsesLongCacheTtl() {
        return mUsesLongCacheTtl;
    }

    public DomSize getDomSize() {
        return mDomSize;
    }

    public BootUpTime getBootUpTime() {
        return mBootUpTime;
    }

    public MainThreadWorkBreakdown getMainThreadWorkBreakdown() {
        return mMainThreadWorkBreakdown;
    }

    public FontDisplay getFontDisplay() {
        return mFontDisplay;
    }

    /**
     * Its saving is read by the totals through getOverallSavingsMs on the audit itself, not
     * through a details object as with the other opportunities.
     */
    public ServerResponseTime getServerResponseTime() {
        return mServerResponseTime;
    }

    /**
     * Adds the millisecond savings of the offscreen, optimized, responsive and WebP image audits.
     * Absent values count as nothing, so (300, null, 150, null) gives 450, and all absent gives 0
     * rather than null.
     */
    public Integer getTotalImageSavingsMs() {
        Integer offscreenImagesSavingsMs = mOffScreenImages.getDetails().getSavingsMs();
        Integer optimizedImagesSavingsMs = mUsesOptimizedImages.getDetails().getSavingsMs();
        Integer responsiveImagesSavingsMs = mUsesResponsiveImages.getDetails().getSavingsMs();
        Integer webpImagesSavingsMs = mUsesWebpImages.getDetails().getSavingsMs();
        return addAllNonNullValues(offscreenImagesSavingsMs, optimizedImagesSavingsMs, responsiveImagesSavingsMs, webpImagesSavingsMs);
    }

    /**
     * Sums byte savings over nine audits: the four image audits, unminified CSS and JavaScript,
     * unused CSS rules, text compression and animated content. Render-blocking, preconnect, server
     * response, redirects and preload are absent here; they appear only in the millisecond total.
     */
    public Integer getTotalOpportunitySavingsBytes() {
        Integer offscreenImagesSavingsBytes = mOffScreenImages.getDetails().getSavingsBytes();
        Integer optimizedImagesSavingsBytes = mUsesOptimizedImages.getDetails().getSavingsBytes();
        Integer responsiveImagesSavingsBytes = mUsesResponsiveImages.getDetails().getSavingsBytes();
        Integer unminallyfiedCssSavingsBytes = mUnminifiedCss.getDetails().getSavingsBytes();
        Integer unminidiedJsSavingsBytes = mUnminifiedJavascript.getDetails().getSavingsBytes();
        Integer unusedRulesSavingsBytes = mUnusedCssRules.getDetails().getSavingsBytes();
        Integer webpImagesSavingsBytes = mUsesWebpImages.getDetails().getSavingsBytes();
        Integer textCompresionSavingsBytes = mUsesTextCompression.getDetails().getSavingsBytes();
        Integer efficientAnimatedContentSavingsBytes = mEfficientAnimatedContent.getDetails().getSavingsBytes();
        return addAllNonNullValues(offscreenImagesSavingsBytes, optimizedImagesSavingsBytes,
                responsiveImagesSavingsBytes, unminallyfiedCssSavingsBytes, unminidiedJsSavingsBytes,
                unusedRulesSavingsBytes, webpImagesSavingsBytes, textCompresionSavingsBytes,
                efficientAnimatedContentSavingsBytes
        );
    }

    /**
     * Starts from getTotalImageSavingsMs, which is never null, then adds ten more millisecond
     * savings. The image audits must not also be listed individually here, or they would be
     * counted twice.
     */
    public Integer getTotalOpportunitySavingsMs() {
        Integer totalImagesSavingsMs = getTotalImageSavingsMs();
        Integer renderBlockingSavingsMs = mRenderBlockingResources.getDetails().getSavingsMs();
        Integer unminallyfiedCssSavingsMs = mUnminifiedCss.getDetails().getSavingsMs();
        Integer unminidiedJsSavingsMs = mUnminifiedJavascript.getDetails().getSavingsMs();
        Integer unusedRulesSavingsMs = mUnusedCssRules.getDetails().getSavingsMs();
        Integer textCompresionSavingsMs = mUsesTextCompression.getDetails().getSavingsMs();
        Integer prewsonnectSavingsMs = mUsesRelPreconnect.getDetails().getSavingsMs();
        // Server response time exposes its saving directly rather than through getDetails().
        Integer serverResponseSavingsMs = mServerResponseTime.getOverallSavingsMs();
        Integer redirectsSavingsMs = mRedirects.getDetails().getSavingsMs();
        Integer preloadSavingsMs = mUsesRelPreload.getDetails().getSavingsMs();
        Integer efficientAnimatedContentSavingsMs = mEfficientAnimatedContent.getDetails().getSavingsMs();
        return addAllNonNullValues(totalImagesSavingsMs, renderBlockingSavingsMs, unminallyfiedCssSavingsMs,
                unminidiedJsSavingsMs, unusedRulesSavingsMs, textCompresionSavingsMs, prewsonnectSavingsMs,
                serverResponseSavingsMs, redirectsSavingsMs, preloadSavingsMs, efficientAnimatedContentSavingsMs);
    }

    /**
     * Accumulates in a primitive int and boxes the sum, so the result is never null. A result of 0
     * stands both for no savings and for no data at all.
     */
    private static Integer addAllNonNullValues(Integer... values) {
        int result = 0;
        for (Integer value: values) {
            if (value != null) {
                result += value;
            }
        }
        return result;
    }
}
