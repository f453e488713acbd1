/*
 * Shows the robots.txt settings in a dialog: a mode drop-down and two checkboxes for listing
 * internal and external URLs blocked by robots.txt. Each control writes straight into the crawl
 * config. The constructor is private, so show is the entry point; it builds the content and passes
 * it to Dialog.show. In the two licence cases handled by buildContent, the whole content is
 * disabled under a notice.
 */
package seo.spider.configwindows;

import java.util.Arrays;
import java.util.function.Consumer;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextFlow;
import javafx.stage.Window;

import seo.spider.config.RobotsTxtMode;
import seo.spider.config.SpiderConfig;
import seo.spider.config.SpiderCrawlConfig;
import seo.spider.ui.UIStateCoordinator;

import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.ui.JavaFxIds;
import uk.co.mivotor.utils.ui.components.ComponentFactory;
import uk.co.mivotor.utils.ui.components.DropDown;
import uk.co.mivotor.utils.ui.javafx.dialogs.Dialog;

public class RobotsTxtTab extends LicensedConfigPanel {

  private final SpiderCrawlConfig crawlConfig;

  private RobotsTxtTab(SpiderConfig config, UIStateCoordinator uiStateCoordinator) {
    super(config.isFullVersion(), uiStateCoordinator);
    this.crawlConfig = config.getCrawlConfig();
  }

  public static void show(Window window, SpiderConfig config, UIStateCoordinator uiStateCoordinator) {
    Node content = new RobotsTxtTab(config, uiStateCoordinator).buildContent();

    Dialog.show(window, UiStrings.getRobotsSettingsTitle(), content);
  }

  private Node buildContent() {
    Pane content = buildRobotsPane();
    BorderPane borderPane = new BorderPane(content);

    // Two cases disable everything. If isLicenceRequired is false, the plain licence notice is
    // shown; if isLicenceActive is true, the active-licence notice is shown. Otherwise the content
    // stays enabled, with no notice.
    if (!isLicenceRequired()) {
      TextFlow label = createLicenceLabel();
      BorderPane.setMargin(label, new Insets(0, 0, 10, 0));
      borderPane.setTop(label);

      content.setDisable(true);
    } else if (isLicenceActive()) {
      TextFlow activeLicenceLabel = createActiveLicenceLabel();
      BorderPane.setMargin(activeLicenceLabel, new Insets(0, 0, 10, 0));
      borderPane.setTop(activeLicenceLabel);

      content.setDisable(true);
    }
    return borderPane;
  }

  private Pane buildRobotsPane() {
    VBox vbox = new VBox(10);

    CheckBox internal = createRobotsCheckBox(
        UiStrings.getMenuRobotsCustomShowInternalUrl(),
        "When ticked, internal URLs that are blocked by robots.txt will appear in the UI",
        crawlConfig.getShowInternalBlockedByRobots(),
        crawlConfig::setShowInternalBlockedByRobots);

    CheckBox external = createRobotsCheckBox(
        UiStrings.getMenuRobotsCustomShowExternalUrl(),
        "When ticked, external URLs that are blocked by robots.txt will appear in the UI",
        crawlConfig.getShowExternalBlockedByRobots(),
        crawlConfig::setShowExternalBlockedByRobots);

    DropDown<RobotsTxtMode> dropdown = new DropDown<>(Arrays.asList(RobotsTxtMode.values()), RobotsTxtMode::getLocalizedName);
    dropdown.setId("config_spider_robots_settings_mode_dropdown");
    // Each mode change stores the mode and enables the checkboxes only for RESPECT. This ignores
    // the licence, but when buildContent has disabled the parent pane, the checkboxes stay
    // unusable anyway.
    dropdown.setOnAction(mode -> {
      crawlConfig.setRobotsTxtMode(mode);
      internal.setDisable(mode != RobotsTxtMode.RESPECT);
      external.setDisable(mode != RobotsTxtMode.RESPECT);
    });
    dropdown.setSelectedItem(crawlConfig.getRobotsTxtMode());

    vbox.getChildren().add(dropdown.getNode());
    vbox.getChildren().add(internal);
    vbox.getChildren().add(external);

    return vbox;
  }

  private CheckBox createRobotsCheckBox(
      String text,
      String tooltip,
      boolean selected,
      Consumer<Boolean> selectedConsumer) {

    CheckBox checkBox = ComponentFactory.createCheckbox(text, selected, selectedConsumer);
    checkBox.setTooltip(ComponentFactory.createTooltip(tooltip));
    // Starting state: disabled when isLicenceRequired is false or the mode is IGNORE. Later mode
    // changes use the RESPECT test in the drop-down handler instead.
    checkBox.setDisable(!isLicenceRequired() || crawlConfig.getRobotsTxtMode() == RobotsTxtMode.IGNORE);
    // The id is derived from the checkbox's visible text.
    JavaFxIds.setIdFromUserFacingString(checkBox);

    return checkBox;
  }
}
