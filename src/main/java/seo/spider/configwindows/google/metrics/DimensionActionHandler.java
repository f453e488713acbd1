/*
 * Handles a dimension combo box action by writing the box's current choice into its column header,
 * then asking the config to bring its metrics in line with the new dimensions.
 */
package seo.spider.configwindows.google.metrics;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.ComboBox;

import seo.spider.config.SpiderGAConfig;
import seo.spider.googleanalytics.GAColumnHeader;
import seo.spider.googleanalytics.GADimension;

class DimensionActionHandler implements EventHandler<ActionEvent> {

    final GAColumnHeader header;
    final SpiderGAConfig config;
    final ComboBox<GADimension> comboBox;
    final DimensionMapping mapping;

    DimensionActionHandler (DimensionMapping mapping, GAColumnHeader h, SpiderGAConfig c, ComboBox<GADimension> b) {
        this.mapping = mapping;
        this.header = h;
        this.config = c;
        this.comboBox = b;
    }

    @Override
    public void handle(ActionEvent event) {
        GADimension dim = comboBox.getSelectionModel().getSelectedItem();
        DimensionMapping.indexOfDimension(comboBox.getItems(), dim);
        // The header is shared with the config, so the change takes effect without another save
        // call.
        header.setDimension(dim);
        // Must follow setDimension, since the sync reads the updated header.
        config.syncMetricsWithDimensions();
    }
}
