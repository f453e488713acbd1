package uk.co.mivotor.ui.crawloverview;

import java.util.List;

import javafx.scene.paint.Color;

/**
 * Supplies category names together with the counts and colour of each category.
 */
public interface CategoryModel {
    List<String> getCategoryNames();

    int[] getCounts(String categoryName);

    Color getColor(String categoryName);
}
