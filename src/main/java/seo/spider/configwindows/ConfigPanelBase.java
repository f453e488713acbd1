/*
 * Wraps the content pane that subclasses fill in a padded outer pane, whose top slot shows an HTML
 * message while the panel is disabled. Callers display the outer pane, not the content pane.
 */
package seo.spider.configwindows;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.layout.BorderPane;
import javafx.scene.text.TextFlow;

import uk.co.mivotor.utils.ui.javafx.util.TextFlowUtils;

/**
 * Base implementation for config panels.
 */
abstract class ConfigPanelBase implements ConfigPanel {

  private final BorderPane wrapper;
  final BorderPane contentPane;

  public ConfigPanelBase() {
    contentPane = new BorderPane();
    wrapper = new BorderPane(contentPane);
    wrapper.setPadding(new Insets(10));
  }

  @Override
  public final void setEnabledWithMessage(boolean isEnabled, String message) {
    if (!isEnabled) {
      TextFlow licenceLabel = TextFlowUtils.createFromHtml(message);
      licenceLabel.setPadding(new Insets(0, 0, 10, 0));
      wrapper.setTop(licenceLabel);
    } else {
      wrapper.setTop(null);
    }

    // Subclasses must set the content pane's center before this call, or getCenter() returns null
    // here.
    contentPane.getCenter().setDisable(!isEnabled);
  }

  @Override
  public final Node getNode() {
    return wrapper;
  }

}
