/*
 * Lists the structured-data validation features, each constant carrying a display label, a
 * reference URL and a flag. The flag is true for every GOOGLE_ constant and false for NONE, SCHEMA
 * and OUTDATED_FORMAT. getLocalizedName and getUrl expose the label and URL fixed at construction,
 * and getGoogleFeatures collects the flagged constants. fromString maps text back to a constant
 * and falls back to NONE. All three fields are final and set only by the constructor, so each
 * constant's data never changes.
 */
package uk.co.mivotor.seospider.structured.data.validation;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import uk.co.mivotor.utils.utils.Translatable;

public enum StructuredDataValidationFeature implements Translatable {
    /**
     * NONE has an empty label and URL and is what fromString returns for any text that names no
     * constant.
     */
    NONE("", "", false)                                                                 ,
    SCHEMA("Schema.org", "https://schema.org", false)                   ,
    OUTDATED_FORMAT("Outdated Format", "https://www.data-vocabulary.org", false),
    /**
     * Some constants share a URL (GOOGLE_AGGREGATE_RATING with GOOGLE_REVIEW_SNIPPET,
     * GOOGLE_ARTICLE with GOOGLE_AMP_ARTICLE), so a URL cannot be mapped back to a single
     * constant.
     */
    GOOGLE_AGGREGATE_RATING("Google Aggregate Rating",
            "https://developers.google.com/search/docs/data-types/review-snippet", true),
    GOOGLE_ARTICLE("Google Article", "https://developers.google.com/search/docs/data-types/article", true),
    GOOGLE_AMP_ARTICLE("Google AMP Article", "https://developers.google.com/search/docs/data-types/article", true),
    GOOGLE_BREADCRUMB("Google Breadcrumb", "https://developers.google.com/search/docs/data-types/breadcrumb", true),
    GOOGLE_BOOK("Google Book", "https://developers.google.com/search/docs/data-types/book", true),
    GOOGLE_CAROUSEL("Google Carousel", "https://developers.google.com/search/docs/data-types/carousel", true),
    GOOGLE_COURSE("Google Course", "https://developers.google.com/search/docs/data-types/course", true),
    GOOGLE_COVID19_ANNOUNCEMENTS("Google Covid-19 Announcements",
            "https://developers.google.com/search/docs/data-types/special-announcements", true),
    GOOGLE_CRITIC_REVIEW("Google Critic Review", "https://developers.google.com/search/docs/data-types/critic-review",
            true),
    GOOGLE_DATASET("Google Dataset", "https://developers.google.com/search/docs/data-types/dataset", true),
    GOOGLE_EMPLOYER_AGGREGATE_RATING("Google Employer Aggregate Rating",
            "https://developers.google.com/search/docs/data-types/employer-rating", true),
    GOOGLE_ESTIMATED_SALARY("Google Estimated Salary",
            "https://developers.google.com/search/docs/data-types/estimated-salary", true),
    GOOGLE_EVENT("Google Event", "https://developers.google.com/search/docs/data-types/event", true),
    GOOGLE_FACT_CHECK("Google Fact Check", "https://developers.google.com/search/docs/data-types/factcheck", true),
    GOOGLE_FAQ("Google FAQ", "https://developers.google.com/search/docs/data-types/faqpage", true),
    GOOGLE_HOME_ACTIVITIES("Google Home Activities",
            "https://developers.google.com/search/docs/data-types/home-activities", true),
    GOOGLE_HOW_TO("Google How-to", "https://developers.google.com/search/docs/data-types/how-to", true),
    GOOGLE_IMAGE_LICENSE("Google Image License",
            "https://developers.google.com/search/docs/data-types/image-license-metadata", true),
    GOOGLE_JOB_POSTING("Google Job Posting", "https://developers.google.com/search/docs/data-types/job-posting", true),
    GOOGLE_JOB_TRAINING("Google Job Training", "https://developers.google.com/search/docs/data-types/job-training",
            true),
    GOOGLE_LOCAL_BUSINESS("Google Local Business Listing",
            "https://developers.google.com/search/docs/data-types/local-business", true),
    GOOGLE_LOGO("Google Logo", "https://developers.google.com/search/docs/data-types/logo", true),
    GOOGLE_MOVIE("Google Movie", "https://developers.google.com/search/docs/data-types/movie", true),
    GOOGLE_PRODUCT("Google Product", "https://developers.google.com/search/docs/data-types/product", true),
    GOOGLE_QA("Google Q&A", "https://developers.google.com/search/docs/data-types/qapage", true),
    GOOGLE_RECIPE("Google Recipe", "https://developers.google.com/search/docs/data-types/recipe", true),
    GOOGLE_REVIEW_SNIPPET("Google Review Snippet",
            "https://developers.google.com/search/docs/data-types/review-snippet", true),
    GOOGLE_SITELINKS_SEARCHBOX("Google Sitelinks Searchbox",
            "https://developers.google.com/search/docs/data-types/sitelinks-searchbox", true),
    GOOGLE_SOFTWARE_APP("Google Software App", "https://developers.google.com/search/docs/data-types/software-app",
            true),
    GOOGLE_SPEAKABLE("Google Speakable", "https://developers.google.com/search/docs/data-types/speakable", true),
    GOOGLE_SUBSCRIPTION_PAYWALLED_CONTENT("Google Subscription and Paywalled Content",
            "https://developers.google.com/search/docs/data-types/paywalled-content", true),
    GOOGLE_VIDEO("Google Video", "https://developers.google.com/search/docs/data-types/video", true);

    /**
     * Stores the three arguments in the final fields declared at the end of the enum; nothing
     * reassigns them afterwards.
     */
    StructuredDataValidationFeature(String validationFeatureName, String url, boolean googleFeature) {
        mValidationFeatureName = validationFeatureName;
        this.mUrl = url;
        this.mGoogleFeature = googleFeature;
    }

    /**
     * Returns the label passed to the constructor as it stands, with no translation lookup, so
     * NONE yields an empty string.
     */
    @Override
    public String getLocalizedName() {
        return mValidationFeatureName;
    }

    public String getUrl() {
        return mUrl;
    }

    public boolean isGoogleFeature() {
        return mGoogleFeature;
    }

    /**
     * Streams values() in declaration order and keeps the constants whose flag is true, so the
     * result holds every constant except NONE, SCHEMA and OUTDATED_FORMAT; a new list is built on
     * each call.
     */
    public static List<StructuredDataValidationFeature> getGoogleFeatures() {
        return Stream.of(values())
                .filter(StructuredDataValidationFeature::isGoogleFeature)
                .collect(Collectors.toList());
    }

    /**
     * Trims and upper-cases the text, then looks it up with valueOf, so the argument must be a
     * constant name rather than a label: " google_faq " becomes "GOOGLE_FAQ" and resolves, while
     * "Google FAQ" becomes "GOOGLE FAQ", makes valueOf throw IllegalArgumentException and yields
     * NONE. A null argument throws NullPointerException from trim, which the catch does not cover.
     */
    public static StructuredDataValidationFeature fromString(String featureString) {
        StructuredDataValidationFeature feature = StructuredDataValidationFeature.NONE;
        try {
            feature = StructuredDataValidationFeature.valueOf(featureString.trim().toUpperCase());
        } catch (IllegalArgumentException e) {
        }

        return feature;
    }

    /**
     * Set once by the constructor; mGoogleFeature is the value getGoogleFeatures filters on.
     */
    private final String mValidationFeatureName;
    private final String mUrl;
    private final boolean mGoogleFeature;
}
