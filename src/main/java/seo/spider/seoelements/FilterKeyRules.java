/*
 * Produces the display label for a filter key from the persisted spider configuration. Plain keys
 * use their localised name. Custom search and custom extraction keys take the user-defined name at
 * the key's index, fall back to the localised name when that index is past the configured count,
 * and are cut to a maximum length. Threshold labels splice the current watermark limits into fixed
 * text, so they follow the configuration. Every function shares the (key, config) signature, even
 * where it ignores one of the two.
 */
package seo.spider.seoelements;

import seo.spider.config.SpiderConfigPersistableState;
import seo.spider.config.SpiderCustomExtractionConfig;
import seo.spider.config.custom.search.CustomSearchInfo;
import seo.spider.config.custom.search.SpiderCustomSearchConfig;

/**
 * Display name functions for filter keys. Each function takes the key and the
 * persisted spider configuration and returns the label to show.
 */
class FilterKeyRules {

    /**
     * Labels longer than this are cut to this many characters plus three dots; only the two custom
     * label functions apply the limit.
     */
    private static final int MAX_DISPLAY_NAME_LENGTH = 80;

    // ---- Display name functions ----

    static String plainLabel(SeoElementFilterKey key, SpiderConfigPersistableState config) {
        // Ignores the configuration, so this label never changes with settings.
        return key.getLocalisedName();
    }

    static String customSearchLabel(SeoElementFilterKey key, SpiderConfigPersistableState config) {
        SpiderCustomSearchConfig cfg = config.getCustomSearchConfig();
        String name = key.getLocalisedName();
        // Key index 2 with three configured searches uses search 2, formatted as its name followed
        // by its mode in brackets; index 3 would fall back to the localised name.
        if (key.getIdx() < cfg.getSearchCount()) {
            CustomSearchInfo info = cfg.getSearch(key.getIdx());
            name = String.format("%s (%s)", info.getName(), info.getMode().getLocalizedName());
        }
        // Truncation runs on the whole formatted label, so a long search name can push the mode
        // suffix past the cut.
        return truncateLabel(name);
    }

    static String customExtractionLabel(SeoElementFilterKey key, SpiderConfigPersistableState config) {
        SpiderCustomExtractionConfig cfg = config.getCustomExtractionConfig();
        String name = key.getLocalisedName();
        // Extraction names are used as they are, with no mode suffix, under the same index bound
        // as searches.
        if (key.getIdx() < cfg.getFilterCount()) {
            name = cfg.getFilter(key.getIdx()).getName();
        }
        return truncateLabel(name);
    }

    // ---- Formatted threshold label functions ----

    static String belowFirstPixelsLabel(SeoElementFilterKey key, SpiderConfigPersistableState config) {
        // The first threshold group reads the title limits; if the title minimum is 200, this
        // returns "Below 200 Pixels".
        return "Below " + config.getFilterWatermarkConfig().getTitleMinPixels() + " Pixels";
    }

    static String overFirstPixelsLabel(SeoElementFilterKey key, SpiderConfigPersistableState config) {
        return "Over " + config.getFilterWatermarkConfig().getTitleMaxPixels() + " Pixels";
    }

    static String belowFirstCharactersLabel(SeoElementFilterKey key, SpiderConfigPersistableState config) {
        return "Below " + config.getFilterWatermarkConfig().getTitleMinCharacters() + " Characters";
    }

    static String overFirstCharactersLabel(SeoElementFilterKey key, SpiderConfigPersistableState config) {
        return "Over " + config.getFilterWatermarkConfig().getTitleMaxCharacters() + " Characters";
    }

    static String belowSecondPixelsLabel(SeoElementFilterKey key, SpiderConfigPersistableState config) {
        // The second threshold group reads the description limits instead of the title ones.
        return "Below " + config.getFilterWatermarkConfig().getDescriptionMinPixels() + " Pixels";
    }

    static String overSecondPixelsLabel(SeoElementFilterKey key, SpiderConfigPersistableState config) {
        return "Over " + config.getFilterWatermarkConfig().getDescriptionMaxPixels() + " Pixels";
    }

    static String belowSecondCharactersLabel(SeoElementFilterKey key, SpiderConfigPersistableState config) {
        return "Below " + config.getFilterWatermarkConfig().getDescriptionMinCharacters() + " Characters";
    }

    static String overSecondCharactersLabel(SeoElementFilterKey key, SpiderConfigPersistableState config) {
        return "Over " + config.getFilterWatermarkConfig().getDescriptionMaxCharacters() + " Characters";
    }

    static String overThirdCharactersLabel(SeoElementFilterKey key, SpiderConfigPersistableState config) {
        // Third, fourth and fifth read the H1, H2 and URI maxima, which have no minimum labels
        // here.
        return "Over " + config.getFilterWatermarkConfig().getH1MaxCharacters() + " Characters";
    }

    static String overFourthCharactersLabel(SeoElementFilterKey key, SpiderConfigPersistableState config) {
        return "Over " + config.getFilterWatermarkConfig().getH2MaxCharacters() + " Characters";
    }

    static String overFifthCharactersLabel(SeoElementFilterKey key, SpiderConfigPersistableState config) {
        return "Over " + config.getFilterWatermarkConfig().getUriMaxCharacters() + " Characters";
    }

    static String altTextOverCharactersLabel(SeoElementFilterKey key, SpiderConfigPersistableState config) {
        return "Alt Text Over " + config.getFilterWatermarkConfig().getImageAltTextMaxCharacters() + " Characters";
    }

    static String overKilobytesLabel(SeoElementFilterKey key, SpiderConfigPersistableState config) {
        // KB is appended as plain text, and the configured value is shown as stored, with no
        // conversion.
        return "Over " + config.getFilterWatermarkConfig().getImageMaxSizeKiloBytes() + " KB";
    }

    // ---- Helpers ----

    // Shortens long user-defined names, appending an ellipsis.
    private static String truncateLabel(String name) {
        // A name of exactly 80 characters passes unchanged; one of 85 characters becomes the first
        // 80 plus three dots, 83 in all.
        if (name.length() > MAX_DISPLAY_NAME_LENGTH) {
            name = name.substring(0, MAX_DISPLAY_NAME_LENGTH) + "...";
        }
        return name;
    }
}
