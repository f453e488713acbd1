/*
 * Shows one checkbox that stores the lowercase-URL flag in the URL rewriting config. When the
 * panel is not editable, the box is disabled and a licence notice sits above it in the grid.
 */
package seo.spider.configwindows;

import javafx.geometry.Insets;
import javafx.scene.control.CheckBox;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.text.TextFlow;

import seo.spider.config.SpiderConfig;
import seo.spider.config.SpiderURLReWritingConfig;
import seo.spider.ui.UIStateCoordinator;

final class UrlLowercaseTab extends LicensedConfigPanel {

  private SpiderURLReWritingConfig config;

  UrlLowercaseTab(SpiderConfig spiderConfig, UIStateCoordinator uiStateCoordinator) {
    super(spiderConfig.isFullVersion(), uiStateCoordinator);
    config = spiderConfig.getUrlRewritingConfig();
  }

  final Pane buildPane() {
    BorderPane pane = new BorderPane();
    pane.setPadding(new Insets(10));

    GridPane gridPane = new GridPane();

    if (!isEditable()) {
      // The notice takes grid row 0, so the checkbox stays in row 1 either way.
      TextFlow flow = (isLicenceRequired()) ? createActiveLicenceLabel() : createLicenceLabel();
      flow.setPadding(new Insets(0, 0, 10, 0));
      gridPane.add(flow, 0, 0);
    }

    gridPane.add(createLowercaseCheckBox(), 0, 1);

    pane.setCenter(gridPane);

    return pane;
  }

  private CheckBox createLowercaseCheckBox() {
    CheckBox checkBox = new CheckBox("Lowercase discovered URLs");
    checkBox.setSelected(config.getConvertToLowercase());
    checkBox.setDisable(!isEditable());

    // An invalidation listener; reading isSelected revalidates the property, so every toggle
    // writes the new value.
    checkBox.selectedProperty().addListener((o) -> config.setConvertToLowercase(checkBox.isSelected()));

    return checkBox;
  }

}
