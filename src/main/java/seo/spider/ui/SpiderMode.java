package seo.spider.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.utils.Translatable;

/**
 * The crawl modes. The ordinal is written to project files, so the order of the constants stays
 * as it is; the id is stored in the ui preferences and the key names per-mode preference nodes.
 */
public enum SpiderMode implements Translatable {
    SPIDER("spider", UiStrings::getMenuModeSpider),
    LIST("list", UiStrings::getMenuModeList),
    SERP("serp", UiStrings::getMenuModeSerp),
    CRAWL_DIFF("crawl_diff", UiStrings::getMenuModeCrawlDiff);

    private static final List<SpiderMode> ALL = Collections.unmodifiableList(Arrays.asList(values()));

    private final String id;
    private final Supplier<String> localizedName;

    SpiderMode(String id, Supplier<String> localizedName) {
        this.id = id;
        this.localizedName = localizedName;
    }

    public String getId() {
        return id;
    }

    public String getKey() {
        return id;
    }

    @Override
    public String getLocalizedName() {
        return localizedName.get();
    }

    /** All modes in ordinal order (read only). */
    public static List<SpiderMode> getAll() {
        return ALL;
    }

    public static List<SpiderMode> modes() {
        return ALL;
    }

    /** A new, modifiable list of all modes. */
    public static List<SpiderMode> getModeList() {
        return new ArrayList<>(ALL);
    }

    public static SpiderMode[] getModes() {
        return values();
    }
}
