/*
 * Builds, for each active column header in the config, a combo box listing the dimensions of that
 * header's group. The two lists share indexes, so header i and box i always belong together. Each
 * box carries an action handler that writes the chosen dimension back into the config.
 */
package seo.spider.configwindows.google.metrics;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.ComboBox;

import seo.spider.config.SpiderGAConfig;
import seo.spider.googleanalytics.GAColumnHeader;
import seo.spider.googleanalytics.GADimension;
import seo.spider.googleanalytics.metrics.GroupDimensions;

import uk.co.mivotor.utils.ui.components.PrefixSelectionComboBox;

class DimensionMapping {

    /**
     * Taken directly from config.getActiveDimensions, so the handlers mutate the same header
     * objects the config holds.
     */
    private List<GAColumnHeader> columnHeaders;
    private List<ComboBox<GADimension>> comboBoxes;

    public DimensionMapping(SpiderGAConfig config) {

        columnHeaders = config.getActiveDimensions();
        comboBoxes = new ArrayList<>();

        for (int i = 0; i < columnHeaders.size(); i++) {
            GAColumnHeader header = columnHeaders.get(i);
            List<GADimension> dimensions = GroupDimensions.getDimensions(header.getGroup());
            ComboBox<GADimension> box = new PrefixSelectionComboBox<>();
            box.getItems().addAll(dimensions);
            box.setOnAction(new DimensionActionHandler(this, header, config, box));
            box.getSelectionModel().selectFirst();
            box.setMaxWidth(Double.MAX_VALUE);
            comboBoxes.add(box);
        }
    }

    public List<GAColumnHeader> getColumnHeaders() {
        return columnHeaders;
    }

    public List<ComboBox<GADimension>> getComboBoxes() {
        return comboBoxes;
    }

    /**
     * Linear search using equals. Returns the position, or the list size when absent, so a 3-item
     * list without dim gives 3.
     */
    public static int indexOfDimension (List<GADimension> list, GADimension dim) {
        int index;
        for (index = 0; index < list.size() && !list.get(index).equals(dim); index++);
        return index;
    }
}
