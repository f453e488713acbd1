/*
 * Shows a header row that names the page section of the current errors, with the page's URL as a
 * link pushed to the right edge by horizontal glue. update rebuilds the row on every call, and
 * clear empties it.
 */
package uk.co.mivotor.seospider.ui.languagetool;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.text.TextFlow;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.utils.ui.javafx.util.Padding;
import uk.co.mivotor.utils.ui.javafx.util.TextFlowUtils;

public class ErrorTitlePane {

    private final HBox titleBox = new HBox();

    ErrorTitlePane() {
        titleBox.setId("error-title-pane");
        titleBox.setPadding(new Insets(2, 5, 2, 5));
    }

    Node getNode() {
        return titleBox;
    }

    void clear() {
        titleBox.getChildren().clear();
    }

    /**
     * Clearing first stops repeated updates from stacking old labels and links.
     */
    void update(UrlRecord urlRecord, PageSection pageSection) {
        titleBox.getChildren().clear();
        titleBox.getChildren().add(new Label(pageSection.getLocalisedName()));
        titleBox.getChildren().add(Padding.createHorizontalGlue());
        titleBox.getChildren().add(createUrlLink(urlRecord));
    }

    private TextFlow createUrlLink(UrlRecord urlRecord) {
        // The encoded URL is used as both the href and the visible link text.
        return TextFlowUtils.createFromHtml("<a href='" + urlRecord.getEncodedUrl() + "'>" + urlRecord.getEncodedUrl() + "</a>");
    }
}
