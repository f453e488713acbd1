/*
 * Exposes six fixed depth-statistics categories, keyed by their localized names, each with a
 * colour. Per-depth counts for a category are read from a fresh DepthStats obtained on every
 * getCounts call.
 */
package uk.co.mivotor.ui.crawloverview;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import javafx.scene.paint.Color;

import seo.spider.results.DepthStats;

import uk.co.mivotor.utils.ui.ColorUtils;

/**
 * {@link CategoryModel} backed by {@link DepthStats}; categories are pre-declared with their localized display
 * names and colors.
 */
public class DepthCategoryModel implements CategoryModel {
    private final Supplier<DepthStats> statsSupplier;

    /**
     * Both maps share the same keys, which register adds together; LinkedHashMap keeps the
     * registration order.
     */
    private final Map<String, DepthStats.Category> categories = new LinkedHashMap<>();

    private final Map<String, Color> colors = new LinkedHashMap<>();

    public DepthCategoryModel(Supplier<DepthStats> statsSupplier) {
        this.statsSupplier = statsSupplier;

        // Registration order is the order of the category names.
        register(DepthStats.Category.BLOCKED_BY_ROBOTS, ColorUtils.MID_GREY);
        register(DepthStats.Category.NO_RESPONSE, ColorUtils.LIGHT_RED);
        register(DepthStats.Category.SUCCESS, ColorUtils.SF_GREEN);
        register(DepthStats.Category.REDIRECT, ColorUtils.DARK_YELLOW);
        register(DepthStats.Category.CLIENT_ERROR, ColorUtils.DARK_RED);
        register(DepthStats.Category.SERVER_ERROR, ColorUtils.DEEP_RED);
    }

    @Override
    public List<String> getCategoryNames() {
        // Returns an unmodifiable copy, so callers cannot change the category order.
        return List.copyOf(colors.keySet());
    }

    @Override
    public int[] getCounts(String categoryName) {
        // A name that was not registered maps to a null category before it reaches DepthStats.
        return statsSupplier.get().getCounts(categories.get(categoryName));
    }

    @Override
    public Color getColor(String categoryName) {
        return colors.get(categoryName);
    }

    /**
     * Two categories with the same localized name would overwrite each other's entry in both maps.
     */
    private void register(DepthStats.Category category, Color color) {
        colors.put(category.getLocalizedName(), color);
        categories.put(category.getLocalizedName(), category);
    }
}
